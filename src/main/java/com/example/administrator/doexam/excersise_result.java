/*
 * Shows a finished exercise's result from intent extras: the elapsed time, the correct ratio as a
 * percentage in two views, and green marks on the numbers of correctly answered questions.
 * "rightRotate" and "allNum" must be numeric strings and "rightStr" must be present, or parsing
 * throws.
 */
package com.example.administrator.doexam;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class excersise_result extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.excersise_result);
        TextView time_c = (TextView) findViewById(R.id.time);
        TextView circleR = (TextView) findViewById(R.id.circle);
        TextView rotateIcon = (TextView) findViewById(R.id.rotateIcon);
        String rightRotate = getIntent().getStringExtra("rightRotate");
        String rightStr = getIntent().getStringExtra("rightStr");
        String time = getIntent().getStringExtra("time");
        int allNum = Integer.parseInt(getIntent().getStringExtra("allNum"));
        time_c.setText(time);
        DecimalFormat df = new DecimalFormat("#.##");
        // "#.##" keeps at most two decimals and drops trailing zeros: 0.8567 shows 85.67%, and 0.5
        // shows 50%.
        circleR.setText(df.format(Double.parseDouble(rightRotate) * 100) + "%");
        rotateIcon.setText(df.format((Double.parseDouble(rightRotate)) * 100) + "%");
        Toast.makeText(this, new StringBuilder().append(rightRotate).append(";").append(rightStr).append(";").append(allNum).toString(), Toast.LENGTH_SHORT).show();
        ArrayList<String> Rightnumlists = new ArrayList<>();
        // Each character of rightStr is one zero-based question index, so only single digits 0 to
        // 9 are read; "024" gives the list 0, 2, 4.
        for (int i = 0; i < rightStr.length(); i++) {
            Rightnumlists.add(String.valueOf(rightStr.charAt(i)));
        }
        Toast.makeText(this, String.valueOf(Rightnumlists), Toast.LENGTH_SHORT).show();
        // 将答对的题号标记为绿色
        LinearLayout  all = (LinearLayout) this.findViewById(R.id.all);
        // Every child of the all container must be a LinearLayout whose first child is the
        // TextView with a question number.
        for (int i = 0; i < all.getChildCount(); i++) {
            LinearLayout row = (LinearLayout) all.getChildAt(i);
            TextView item = (TextView) row.getChildAt(0);
            for (int j = 0; j < Rightnumlists.size(); j++) {
                // Adding one matches the 1-based labels: index 0 marks the item showing "1".
                int current = Integer.parseInt(Rightnumlists.get(j)) + 1;

                if (item.getText().equals(String.valueOf(current))) {
                    item.setBackgroundResource(R.drawable.greencircle);

                }
            }
        }

    }
}
