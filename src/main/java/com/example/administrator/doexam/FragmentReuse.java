/*
 * Hosts one reusable screen whose layout, row layout, request URL, POST fields and mode string all
 * come from newInstance, and whose behaviour branches on that mode string and those layout IDs.
 * onCreateView wires the views for the mode and usually calls transferData. transferData posts on
 * a background thread and sends the body, or "fail", to MyHandler on the main thread. The handler
 * retries failures, fills form fields or web views, or builds a RecyclerView whose CustomAdapter
 * calls getPart to bind each row. Picker screens and search forms share state through
 * SharedPreferences: a choice is saved under a key made of the mode plus a view ID, listed in
 * "alreadyStore", and written back into the form by onResume. The host activity must implement
 * InnerItemGet, and setActivity must be called before onCreate so the handler and transferData
 * have an activity to use.
 */
package com.example.administrator.doexam;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Implements the adapter's row callback, so every CustomAdapter created here with this fragment
 * binds its rows through getPart.
 */
public class FragmentReuse extends Fragment implements CustomAdapter.InnerItemGet
{
	 /**通过Bundle 传递信息给Fragment*/
	 private MyHandler handler;
     /**
      * sourseID is the fragment layout to inflate. BaseAdapterSourseID is the row layout handed to
      * CustomAdapter; on the search form the values -1 and -2 instead pick which set of labels is
      * shown.
      */
     private int sourseID,BaseAdapterSourseID;
	 /**
	  * Base request URL. Load-more builds a new string from it with a page parameter, so this
	  * field keeps its original value.
	  */
	 private String url;
	 /**
	  * POST fields for every request; in the staticArray mode it also carries the "staticArray"
	  * entry holding a JSON array string.
	  */
	 private Map<String,String> paras;
	 /**
	  * Latest request thread and its Runnable. They are kept so the handler can start the same
	  * request again after a failure.
	  */
	 private Thread mThread;
	 private Runnable networkTask;
	 /**
	  * Host activity captured in onCreate and used as the Context for intents and Utils2 requests
	  * started from row clicks.
	  */
	 private AppCompatActivity mContext;
	 /**
	  * Self reference, used inside the handler to pass this fragment to CustomAdapter as its row
	  * callback.
	  */
	 private FragmentReuse staticFragmentBase;
	 public View staticView;
	 public InnerItemGet itemGet;
	 /**
	  * Mode string that selects which branches run in onCreateView, onResume, getPart and the
	  * handler.
	  */
	 private String flag;
	 private String myID;
	 private ArrayList<ArrayList<JSONObject>> listStoreCom;
	 /**
	  * Rows given to CustomAdapter. Paged modes append to this list and call notifyDataSetChanged;
	  * other modes replace the whole list.
	  */
	 private List<JSONObject> listStore =new ArrayList<JSONObject>();
	 private RecyclerView recyclerView;
	 /**
	  * Stays null until a paged list is first built; the handler tests it to decide between
	  * creating an adapter and refreshing the existing one.
	  */
	 private CustomAdapter adapter;
	 private CustomListView listView;
	 private AppCompatActivity mActivity;
	 /**
	  * loginFailTimes counts automatic retries of the current request. page is the last page
	  * requested in the paged modes and starts at 1.
	  */
	 private int loginFailTimes=0,page=1;
	 /**
	  * Only set in the searchHistory and infoShow modes, which are the only modes whose handler
	  * path calls finishRefresh and finishLoadmore.
	  */
	 private SmartRefreshLayout refreshLayout;
	 private String totalPage,pageSize;

	 boolean scrollFlag = false;// 标记是否滑动
	 int lastVisibleItemPosition;// 标记上次滑动位置
	 protected boolean isVisible;
	 /**
	  * ImageGetter for Html rendering that downloads each image on the calling thread and returns
	  * null when the URL or the stream fails.
	  */
	 Html.ImageGetter imgGetter = new Html.ImageGetter()
	 {
		 @Override
		 public Drawable getDrawable(String source)
		 {
			 Drawable drawable = null;
			 URL url;
			 Log.i("RG", "source---?>>>"+source);
			 try {
				 url = new URL(source);
				 Log.i("RG", "url---?>>>"+url);
				 // Reads the whole stream into a Drawable; any exception, such as a malformed URL
				 // or an IO error, goes to the catch and yields null.
				 drawable = Drawable.createFromStream(url.openStream(), "");
			 } catch (Exception e) {
				 e.printStackTrace();
				 return null;
			 }
			 // Html needs bounds set, so the image is given its intrinsic pixel size; for example,
			 // a 120x80 image is drawn at 120x80.
			 drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
			 Log.i("RG", "url---?>>>"+url);
			 return drawable;
		 }
	 };
	 /**
	  * Must be called before onCreate, because onCreate builds the handler around this activity
	  * and transferData does nothing while it is null.
	  */
	 public void setActivity(AppCompatActivity Activity)
	 {
		 mActivity=Activity;
	 }
	 /**
	  * Packs every setting into the argument Bundle, so the same values are available again when
	  * the fragment is recreated.
	  */
	 public static FragmentReuse newInstance(int sourseID, String url,Map<String,String> paras,int BaseAdapterSourseID,String flag)
	 {
		 FragmentReuse newFragment = new FragmentReuse();
         // Wraps the map so it can be stored with putSerializable.
         SerializableMap myMap=new SerializableMap();
         myMap.setMap(paras);
         Bundle bundle = new Bundle();
		 bundle.putInt("sourseID", sourseID);
		 bundle.putInt("BaseAdapterSourseID", BaseAdapterSourseID);
		 bundle.putString("url", url);
		 bundle.putString("flag", flag);
		 bundle.putSerializable("paras",myMap);
		 newFragment.setArguments(bundle);
		 return newFragment;
	 }
     /**
      * Copies the arguments into fields. Every later lifecycle step reads these fields rather than
      * the Bundle.
      */
     public void onCreate(Bundle savedInstanceState) 
      {
    	      super.onCreate(savedInstanceState);
    	      Bundle args = getArguments();
			 if(args!=null) {
				 sourseID = args.getInt("sourseID");
				 BaseAdapterSourseID = args.getInt("BaseAdapterSourseID");
				 url = args.getString("url");
				 flag = args.getString("flag");
				 // Assumes newInstance supplied "paras"; a missing entry leaves serializableMap
				 // null and getMap throws.
				 SerializableMap serializableMap = (SerializableMap)args.get("paras");
				 paras =serializableMap.getMap();
			 }
         // The handler keeps only a weak reference to mActivity. If setActivity was not called
         // first, the reference is null and the handler drops every response.
         handler=new MyHandler(mActivity);
		 staticFragmentBase=this;
            mThread = null;
		 		mContext=(AppCompatActivity)getActivity();
      }
	 public void setOnInnerItemGet(InnerItemGet item)
	 {
		 this.itemGet=item;
	 }
     @Nullable
     @Override
     public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
         super.onCreateView(inflater, container,savedInstanceState);
         // Inflates the layout passed as sourseID. Every findViewById below runs against this
         // view, so each branch expects its own IDs to be present in that layout.
         View v = inflater.inflate(sourseID, container, false);
		 staticView=v;


		 // The paged modes use the SmartRefreshLayout in the layout for pull-to-refresh and
		 // load-more.
		 if(flag=="searchHistory"||flag=="infoShow")
		 {
			            //在使用SmartRefreshLayout的地方 重写onLoadmore和onRefresh方法
			 refreshLayout= (SmartRefreshLayout)staticView.findViewById(R.id.refreshLayout);
			 refreshLayout.setEnableLoadmore(true);
				 refreshLayout.setOnRefreshListener(new OnRefreshListener() {
					 @Override
					 public void onRefresh(RefreshLayout refreshlayout) {
						 // A refresh drops all rows and the adapter, so the next response builds a
						 // new adapter from page 1 instead of appending to old rows.
						 listStore.clear();
						  if(adapter!=null)
						 {
							 adapter.notifyDataSetChanged();
							 adapter=null;
							 recyclerView.setAdapter(null);
						 }

						 // Resets paging so that a later load-more asks for page 2 again.
						 page=1;
						 transferData(url,paras,1);
					 }
				 });
				 refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
					 @Override
					 public void onLoadmore(RefreshLayout refreshlayout) {
						 // Pages count up from the current value. For example, from page 1 this
						 // requests url + "&page=2"; the base url stays unchanged for the next
						 // step.
						 page++;

						 String newurl =url+"&page="+page;
						 transferData(newurl,paras,1);
					 }
				 });
		 }

		 if(flag=="infoShow")
		 {
			 ((TextView)staticView.findViewById(R.id.head_title)).setText("动态");
			 ((TextView)staticView.findViewById(R.id.back)).setVisibility(View.GONE);
			 // infoShow loads its first page here; searchHistory loads its first page in the
			 // branch below.
			 transferData(url,paras,1);
		 }

		 if(flag=="infoDetail"||flag=="privacy2"||flag=="userterms")
		 {
			 transferData(url,paras,1);
		 }
		//searchHistory
		 if(BaseAdapterSourseID==R.layout.choose_text_3&&flag=="searchHistory")
		 {
			 transferData(url,paras,1);
		 }
		 // equalsIgnoreCase throws if flag is null, so every caller of newInstance is expected to
		 // pass a non-null mode.
		 if(flag.equalsIgnoreCase("introduction"))
		 {
			 ((TextView)staticView.findViewById(R.id.back)).setVisibility(View.GONE);
			 ((TextView)staticView.findViewById(R.id.head_title)).setText("介 绍");


			 Drawable mRouteOnDraw = getResources().getDrawable(R.drawable.find_relatives_47);
			 mRouteOnDraw.setBounds(0, 0,53,53);
			 ((TextView) staticView.findViewById(R.id.head_title)).setCompoundDrawablesWithIntrinsicBounds(null, null, mRouteOnDraw, null);

			 transferData(url,paras,1);
		 }
		 // Builds a local list from JSON carried in paras, without any network request.
		 if(flag=="staticArray")
		 {
			 String staticArray=paras.get("staticArray").toString();

			 try {
				 	// An empty string returns the bare layout with no adapter attached.
				 	if(staticArray.equalsIgnoreCase(""))
					{
						return v;
					}
				 JSONArray arr = new JSONArray(staticArray);
				 List<JSONObject> list=new ArrayList<JSONObject>();

				 for(int i=0;i<arr.length();i++)
				 {
					 // Each element is re-parsed from its text. An element that is not an object
					 // throws JSONException, which is caught below and leaves the list unbuilt.
					 JSONObject one= new JSONObject(arr.get(i).toString());
					 list.add(one);
				 }
				 listStore=list;
				 recyclerView = (RecyclerView) staticView.findViewById(R.id.recyclerView);
				 LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
				 linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
				 recyclerView.setLayoutManager(linearLayoutManager);
				 // This adapter is a local variable, so the adapter field stays unchanged.
				 CustomAdapter adapter = new CustomAdapter(getActivity(), listStore, BaseAdapterSourseID, this);
				 recyclerView.setAdapter(adapter);
			 } catch (JSONException e) {
				 e.printStackTrace();
			 }
		 }
		 if(flag.equalsIgnoreCase("modifyAtlas")||flag.equalsIgnoreCase("contact")||flag.equalsIgnoreCase("privacy"))
		 {
			 transferData(url,paras,1);
		 }
         // On the search forms, every edit to the name field is saved at once, so onResume can
         // restore it after a picker activity returns.
         if(flag=="search"||flag=="searched")
		 {
			 ((EditText)staticView.findViewById(R.id.name)).addTextChangedListener(new TextWatcher()
				{
					@Override
					public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}
					@Override
					public void onTextChanged(CharSequence charSequence, int start, int before, int count) {}
					@Override
					public void afterTextChanged(Editable editable)
					{
						SharedPreferences preferencesGet=getActivity().getSharedPreferences("alreadyStore", Context.MODE_PRIVATE);
						String alreadyStore =preferencesGet.getString("value","");

						String name=((TextView)staticView.findViewById(R.id.name)).getText().toString();

						int type=R.id.name;
						// The key is mode plus view ID. For example, flag "search" and a name view
						// ID of 100 give "search_100".
						String mark =flag+"_"+String.valueOf(type);

						// "alreadyStore" holds every saved key joined by ";". The first key is
						// stored alone, a key already present leaves the list as it is, and a new
						// key is appended, for example "search_100;search_200".
						if(alreadyStore.equalsIgnoreCase(""))
						{
							SharedPreferences s=getActivity().getSharedPreferences("alreadyStore", Context.MODE_PRIVATE);
							//保存数据
							s.edit().putString("value",mark).commit();
						}
						else  if(alreadyStore.contains(mark))
						{
							SharedPreferences s=getActivity().getSharedPreferences("alreadyStore", Context.MODE_PRIVATE);
							//保存数据
							s.edit().putString("value",alreadyStore).commit();
						}
						else
						{
							alreadyStore=alreadyStore+";"+mark;

							SharedPreferences s=getActivity().getSharedPreferences("alreadyStore", Context.MODE_PRIVATE);
							//保存数据
							s.edit().putString("value",alreadyStore).commit();
						}
						// Each key has its own preferences file holding the view ID under "type"
						// and the text under "value"; onResume reads both.
						SharedPreferences p=getActivity().getSharedPreferences(mark, Context.MODE_PRIVATE);
						p.edit().putInt("type",type).putString("value",name).commit();
					}
				});
		 }
		if(flag.equalsIgnoreCase("modify"))
		{
			SharedPreferences preferencesGet=getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
			String all =preferencesGet.getString("all","");
			// With -2 the form shows the logged-in user's own data, taken from the "detail" object
			// of the saved login JSON.
			if(all!=""&&BaseAdapterSourseID==-2)
			{
				try {
					JSONObject obj =new JSONObject(all);
					JSONObject obj1=obj.getJSONObject("detail");
					((TextView)staticView.findViewById(R.id.province)).setText(obj1.getString("sheng"));
					((TextView)staticView.findViewById(R.id.city)).setText(obj1.getString("shi"));
					((TextView)staticView.findViewById(R.id.county)).setText(obj1.getString("xian"));
					((TextView)staticView.findViewById(R.id.town)).setText(obj1.getString("zhen"));
					String nianling=obj1.getString("nianling");

					// Age is stored as the lower bound 0, 15, 40 or 70, each shown as its matching
					// range label. Any other value leaves the field unchanged.
					if(nianling.equalsIgnoreCase("0"))
					{
						((TextView)staticView.findViewById(R.id.age)).setText("0~15岁");
					}
					else if(nianling.equalsIgnoreCase("15"))
					{
						((TextView)staticView.findViewById(R.id.age)).setText("15~40岁");
					}
					else if(nianling.equalsIgnoreCase("40"))
					{
						((TextView)staticView.findViewById(R.id.age)).setText("40~70岁");
					}
					else if(nianling.equalsIgnoreCase("70"))
					{
						((TextView)staticView.findViewById(R.id.age)).setText("70岁以上");
					}


				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
         // Search-form layout: each row is a LinearLayout whose first child is the label and which
         // contains the value TextView.
         if(sourseID==R.layout.search_model)
         {
			 TextView name=(TextView)staticView.findViewById(R.id.name);
			 TextView sex=(TextView)staticView.findViewById(R.id.sex);

			 // -1 and -2 hide the name and sex rows; they differ only in the label text set below.
			 if(BaseAdapterSourseID==-1||BaseAdapterSourseID==-2)
			 {
				 ((LinearLayout)name.getParent()).setVisibility(View.GONE);
				 ((LinearLayout)sex.getParent()).setVisibility(View.GONE);
			 }

			 final TextView age=(TextView)staticView.findViewById(R.id.age);
			 final TextView province=(TextView)staticView.findViewById(R.id.province);
			 final TextView city=(TextView)staticView.findViewById(R.id.city);
			 final TextView county=(TextView)staticView.findViewById(R.id.county);
			 final TextView town=(TextView)staticView.findViewById(R.id.town);

			 if(BaseAdapterSourseID==-2)
			 {
				 ((TextView)((LinearLayout)age.getParent()).getChildAt(0)).setText("我的年龄：");
				 ((TextView)((LinearLayout)province.getParent()).getChildAt(0)).setText("我的省份：");
				 ((TextView)((LinearLayout)city.getParent()).getChildAt(0)).setText("我的城市：");
				 ((TextView)((LinearLayout)county.getParent()).getChildAt(0)).setText("我的县级：");
				 ((TextView)((LinearLayout)town.getParent()).getChildAt(0)).setText("我的镇级：");
			 }
			 if(BaseAdapterSourseID==-1)
			 {
				 ((TextView)((LinearLayout)age.getParent()).getChildAt(0)).setText("添加人年龄：");
				 ((TextView)((LinearLayout)province.getParent()).getChildAt(0)).setText("添加人省份：");
				 ((TextView)((LinearLayout)city.getParent()).getChildAt(0)).setText("添加人城市：");
				 ((TextView)((LinearLayout)county.getParent()).getChildAt(0)).setText("添加人县级：");
				 ((TextView)((LinearLayout)town.getParent()).getChildAt(0)).setText("添加人镇级：");
			 }

			  ((LinearLayout)sex.getParent()).setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view)
                 {
					 // The chooser receives its options as a JSON array of objects with a "name"
					 // key, which getPart reads when "belong" is absent.
					 String content="[{\"name\":\"男\"},{\"name\":\"女\"}]";
                   // type and flag travel to the chooser, whose getPart joins them into the
                   // preferences key that onResume here reads back.
                   Intent par =new Intent(getActivity(),choose_data.class).putExtra("content",content).putExtra("type",R.id.sex).putExtra("flag",flag);
                   startActivity(par);
                 }
             });
			 ((LinearLayout)age.getParent()).setOnClickListener(new View.OnClickListener() {
				 @Override
				 public void onClick(View view)
				 {
					 String content="[{\"name\":\"0~15岁\"},{\"name\":\"15~40岁\"},{\"name\":\"40~70岁\"},{\"name\":\"70岁以上\"}]";
					 Intent par =new Intent(getActivity(),choose_data.class).putExtra("content",content).putExtra("type",R.id.age).putExtra("flag",flag);
					 startActivity(par);
				 }
			 });
			 ((LinearLayout)province.getParent()).setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view)
                 {
                    // Choosing a new province clears the stored city, county and town, both in
                    // preferences and on screen, so onResume cannot restore stale values.
                    String mark1 =flag+"_"+String.valueOf(R.id.city);
                    String mark2 =flag+"_"+String.valueOf(R.id.county);
                    String mark3 =flag+"_"+String.valueOf(R.id.town);
                    getActivity().getSharedPreferences(mark1, Context.MODE_PRIVATE).edit().clear().commit();
                    getActivity().getSharedPreferences(mark2, Context.MODE_PRIVATE).edit().clear().commit();
                    getActivity().getSharedPreferences(mark3, Context.MODE_PRIVATE).edit().clear().commit();
                   // With belong set to "province", the chooser's getPart reads "areaname" from
                   // each row and stores the result under the province view ID.
                   Intent par =new Intent(getActivity(),choose_data.class).putExtra("belong","province").putExtra("flag",flag);
                   startActivity(par);
                   city.setText("");
                   county.setText("");
                   town.setText("");
                 }
             });
			 ((LinearLayout)city.getParent()).setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view)
                 {
                    // A city can only be chosen after a province. The province text goes to the
                    // chooser as "value" so the list can be filtered by it.
                    String provinceValue =province.getText().toString();
                    String mark2 =flag+"_"+String.valueOf(R.id.county);

                    String mark3 =flag+"_"+String.valueOf(R.id.town);

                    getActivity().getSharedPreferences(mark2, Context.MODE_PRIVATE).edit().clear().commit();
                    getActivity().getSharedPreferences(mark3, Context.MODE_PRIVATE).edit().clear().commit();

                     county.setText("");
                     town.setText("");
                     if(provinceValue.equalsIgnoreCase(""))
                     {
                       // An empty province only produces a message dialog and no chooser is
                       // opened.
                       final CustomDialogFragment dialog = CustomDialogFragment.newInstance(null, R.layout.customprogressdialog, getActivity());
                       dialog.setOnItemGetListener(new CustomDialogFragment.InnerItemGetListener() {
                         @Override
                         public void getItem(View v) {
                           ((TextView) v.findViewById(R.id.msg)).setText("省份信息为空，请选择.");
                         }
                       });
                     }
                     else
                     {
                        Intent par = new Intent(getActivity(), choose_data.class).putExtra("belong", "city").putExtra("value", provinceValue).putExtra("flag", flag);
                        startActivity(par);
                     }
                 }
             });
			 ((LinearLayout)county.getParent()).setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view)
                 {
                    // The county chooser is filtered by the current city text; as with cities, an
                    // empty value only gives a message.
                    String provinceValue =city.getText().toString();
                    String mark3 =flag+"_"+String.valueOf(R.id.town);
                    getActivity().getSharedPreferences(mark3, Context.MODE_PRIVATE).edit().clear().commit();
                   town.setText("");
                   if(provinceValue.equalsIgnoreCase(""))
                   {
                     final CustomDialogFragment dialog = CustomDialogFragment.newInstance(null, R.layout.customprogressdialog, getActivity());
                     dialog.setOnItemGetListener(new CustomDialogFragment.InnerItemGetListener() {
                       @Override
                       public void getItem(View v) {
                         ((TextView) v.findViewById(R.id.msg)).setText("市级信息为空，请选择.");
                       }
                     });
                   }
                   else
                   {
                     Intent par = new Intent(getActivity(), choose_data.class).putExtra("belong", "county").putExtra("value", provinceValue).putExtra("flag", flag);
                     startActivity(par);

                   }
                 }
             });
			 ((LinearLayout)town.getParent()).setOnClickListener(new View.OnClickListener() {
				 @Override
				 public void onClick(View view)
				 {
					 // The town chooser is filtered by the county text; unlike the rows above,
					 // nothing is cleared here.
					 String provinceValue =county.getText().toString();
					 if(provinceValue.equalsIgnoreCase(""))
					 {
						 final CustomDialogFragment dialog = CustomDialogFragment.newInstance(null, R.layout.customprogressdialog, getActivity());
						 dialog.setOnItemGetListener(new CustomDialogFragment.InnerItemGetListener() {
							 @Override
							 public void getItem(View v) {
								 ((TextView) v.findViewById(R.id.msg)).setText("县级信息为空，请选择.");
							 }
						 });
					 }
					 else
					 {
						 Intent par = new Intent(getActivity(), choose_data.class).putExtra("belong", "town").putExtra("value", provinceValue).putExtra("flag", flag);
						 startActivity(par);
					 }
				 }
			 });



         }
         else
         {
           // A choose_text_2 chooser that is not staticArray takes its options from the host
           // intent's "content" extra when present, and otherwise fetches them.
           if(BaseAdapterSourseID==R.layout.choose_text_2&&flag!="staticArray")
           {
             String text=getActivity().getIntent().getStringExtra("content");
             if(text!=null)
             {
               try {
                 JSONArray arr = new JSONArray(text);
                 List<JSONObject> list=new ArrayList<JSONObject>();
                 for(int i=0;i<arr.length();i++)
                 {
                   // Same per-element parsing as the staticArray branch; a parse error is caught
                   // and leaves the list empty.
                   JSONObject one= new JSONObject(arr.get(i).toString());
                   list.add(one);
                 }
                 listStore=list;
                 recyclerView = (RecyclerView) staticView.findViewById(R.id.recyclerView);
                 LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                 linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                 recyclerView.setLayoutManager(linearLayoutManager);
                 CustomAdapter adapter = new CustomAdapter(getActivity(), listStore, BaseAdapterSourseID, this);
                 recyclerView.setAdapter(adapter);
               } catch (JSONException e) {
                 e.printStackTrace();
               }
             }
             else
             {
               transferData(url,paras,1);
             }
           }
		   // Hands the root view to the host activity; the cast throws ClassCastException if the
		   // activity does not implement InnerItemGet.
		   setOnInnerItemGet((InnerItemGet)getActivity());
         	itemGet.getChild(staticView);
         }

         return v;
     }
 	@Override
 	public void onHiddenChanged(boolean hidden) {
 		super.onHiddenChanged(hidden);
 	}

    @Override
    public void onStart() {
		super.onStart();

		// Re-fetches the AllAtlas list each time the fragment starts, so returning from edit or
		// add screens shows fresh rows. getPart's delete also calls this.
		String ActivityFlag=getActivity().getIntent().getStringExtra("ActivityFlag");

		if(BaseAdapterSourseID==R.layout.choose_text_3&&ActivityFlag!=null&&ActivityFlag.equalsIgnoreCase("AllAtlas"))
		{
			transferData(url,paras,1);
		}

    }

    @Override
    public void onStop() {
		super.onStop();
		if(flag!="search"&&flag=="searched")
		{
		}
    }

    @Override
    public void onResume() {
		super.onResume();
		 // Restores every value saved for this mode into the search form, including values chosen
		 // in picker activities while this screen was paused.
		 if(sourseID==R.layout.search_model)
		 {
			 SharedPreferences preferencesGet=getActivity().getSharedPreferences("alreadyStore", Context.MODE_PRIVATE);
			 String alreadyStore =preferencesGet.getString("value","");

			 String[] arr=alreadyStore.split(";");
			for(int i=0;i<arr.length;i++)
			{
				// The key's part before the first "_" is compared with flag. For example,
				// "search_100" matches flag "search", so restoring relies on the mode containing
				// no "_" or ";".
				String[] brr=arr[i].split("_");
				if(brr[0].equalsIgnoreCase(flag))
				{
					SharedPreferences store=getActivity().getSharedPreferences(arr[i], Context.MODE_PRIVATE);
					int type=store.getInt("type",0);
					String value=store.getString("value","");
					// A type of 0 is the default for a key file with nothing stored, such as one
					// cleared by a province or city click, and it is skipped.
					if(type!=0)
					{
						// Checks the view exists, since another mode's keys or IDs may not be in
						// this layout.
						if(((TextView)staticView.findViewById(type)!=null))
						{
							((TextView)staticView.findViewById(type)).setText(value);
						}
					}

				}
			}

		 }

		if(flag=="infoShow")
		{

		}
		 // Runs on every resume, so the host gets the root view after each return as well as at
		 // creation.
		 setOnInnerItemGet((InnerItemGet)getActivity());
       itemGet.getChild(staticView);
    }
    @Override
    public void onPause() {
		super.onPause();
    }
    @Override
    public void onDestroy() {
		super.onDestroy();
    }
    private ProgressDialog progressDialog;
    private Timer timer=new Timer();
    /**
     * Shows a spinner that cannot be dismissed. After delay ms the shared timer makes it
     * cancelable, and it repeats that every period ms until timer.cancel.
     */
    public void popProgressDialog(String title, long delay, long period) 
    {
    		progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);//设置进度条不可以取消
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);//设置进度条样式
            progressDialog.setTitle("");
            progressDialog.setMessage(title);
            progressDialog.setIcon(R.mipmap.ic_launcher);
            progressDialog.show();//显示进度弹出框

            TimerTask task = new TimerTask () 
            {
                @Override
                public void run()
                 {
            	      // Runs on the Timer's own thread rather than the main thread.
            	      progressDialog.setCancelable(true);//设置进度条可以取消
                      progressDialog.setCanceledOnTouchOutside(true);
                }
            };
            timer.schedule (task , delay  , period);//延时后进度条即可取消
        
    }

    /**
     * Unescapes five HTML entities in order. Because "&amp;" is handled after "&lt;", "&amp;lt;"
     * becomes "&lt;" rather than "<".
     */
    private String translation(String content)
    {
      content = content.replace("&lt;","<");
      content = content.replace("&gt;",">");
      content = content.replace("&amp;","&");
      content = content.replace("&quot;","\"");
      content = content.replace("&copy;","\u00A9");
      return content;
    }

	private Runnable runnable=new Runnable()
	{
		@Override
		public void run()
		{

		}
	};


	/**
	 * Called by CustomAdapter for row i with its view v. Each block binds the row by mode and row
	 * layout, and any missing JSON key skips the rest of that block through the catch.
	 */
	@Override
	public void getPart(int i, View v) {
		// News rows show the title and an image, and open the detail screen with the row id.
		if(BaseAdapterSourseID==R.layout.info_display_1&&flag=="infoShow")
		{
			try {
				String id=listStore.get(i).getString("id");
				String title=listStore.get(i).getString("title");
				((TextView)v.findViewById(R.id.hintText)).setText(title);
				final  ImageView imageView=(ImageView)v.findViewById(R.id.hintImage);

				ImageOptions imageOptions = new ImageOptions.Builder()
						.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
						.setRadius(DensityUtil.dip2px(10))
						.setIgnoreGif(false)
						.setCrop(true)
						.setFailureDrawableId(R.drawable.gaikuang_6)
						.setLoadingDrawableId(R.drawable.gaikuang_6)
						.build();
				String thumb=listStore.get(i).getString("thumb");
				// Only thumbnails naming png, jpg or jpeg are loaded; otherwise the loading
				// drawable set in imageOptions stays in place.
				if(thumb!=""&&(thumb.contains("png")||thumb.contains("jpg")||thumb.contains("jpeg")))
				{
					// The first character is dropped and the server host is put in front before
					// the image is bound.
					thumb=thumb.substring(1);
					thumb="http://www.app-host.example"+thumb;
					x.image().bind(imageView,thumb,imageOptions);
				}

				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						startActivity(new Intent(mContext,info_show.class).putExtra("id",id));
					}
				});

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// History rows show the searcher's and the searched person's names from the nested sousuo
		// and bsou objects.
		if(BaseAdapterSourseID==R.layout.choose_text_3&&flag=="searchHistory")
		{


			try {
				final String id=listStore.get(i).getString("id");


				JSONObject sousuo=listStore.get(i).getJSONObject("sousuo");
				String search=sousuo.getString("uname");

				JSONObject bsou=listStore.get(i).getJSONObject("bsou");
				String searched=bsou.getString("uname");

				((TextView)v.findViewById(R.id.type)).setText(search);
				((TextView)v.findViewById(R.id.uname)).setText(searched);

				((TextView)v.findViewById(R.id.modify)).setText("新搜索");
				((TextView)v.findViewById(R.id.add)).setText("ID "+id);


				((TextView)v.findViewById(R.id.modify)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view)
					{
						startActivity(new Intent(mContext,MainActivity1.class));
					}
				});
				((TextView)v.findViewById(R.id.more)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view)
					{
						// Fetches this record's details; a response whose code is "true" opens
						// WebOpen with the detail JSON text and its type.
						String url="http://www.app-host.example/index.php?m=member&c=tupu&a=search_history_info_mobile&id="+id;

							Utils2 u=new Utils2(mContext);
							u.transferData(url,null,1,"");

							u.setReceiveParametersSucessListener(new Utils2.ReceiveParametersSuccessListener() {
								@Override
								public void onReceiveParametersSuccess(int type, String s) {
									System.out.println("onReceiveParametersSucess is "+s);
									if(type==1)
									{
										try
										{
											JSONObject jsonObject=new JSONObject(s);
											String code=jsonObject.getString("code");
											if(code.equalsIgnoreCase("true"))
											{
												final String detail=jsonObject.getString("detail");
												final String type1=jsonObject.getJSONObject("detail").getString("type");

												startActivity(new Intent(mContext,WebOpen.class).putExtra("content",detail).putExtra("type",type1));
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}
							});

					}
				});

				((TextView)v.findViewById(R.id.delete)).setVisibility(View.GONE);
				((TextView)v.findViewById(R.id.delete)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view)
					{
						// The delete view is hidden above, so this request only runs if the view
						// is made visible again.
						String url1="http://www.app-host.example/index.php?m=member&c=tupu&a=search_history_del_mobile&id="+id;

						Utils2 u=new Utils2(mContext);
						u.transferData(url1,null,1,"");

						u.setReceiveParametersSucessListener(new Utils2.ReceiveParametersSuccessListener() {
							@Override
							public void onReceiveParametersSuccess(int type, String s) {
								System.out.println("onReceiveParametersSucess is "+s);
								if(type==1)
								{
									try
									{
										JSONObject jsonObject=new JSONObject(s);
										final String msg=jsonObject.getString("msg");

										// The 1500 ms delay is posted on the host's handler field,
										// so the host must be a BaseActivity.
										final CustomDialogFragment dialog = CustomDialogFragment.newInstance(null, R.layout.customprogressdialog, getActivity());
										dialog.setOnItemGetListener(new CustomDialogFragment.InnerItemGetListener() {
											@Override
											public void getItem(View v) {
												((TextView) v.findViewById(R.id.msg)).setText(msg);
												((BaseActivity)getActivity()).handler.postDelayed(new Runnable() {
													@Override
													public void run()
													{
														dialog.setCancelable(true);
														dialog.dismiss();

														// Same reset as pull-to-refresh: drop the rows and
														// the adapter, then reload page 1 without the page
														// parameter.
														listStore.clear();
														if(adapter!=null)
														{
															adapter.notifyDataSetChanged();
															adapter=null;
															recyclerView.setAdapter(null);
														}

														page=1;
														transferData(url,paras,1);

													}
												},1500);
											}
										});
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						});

					}
				});

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Rows of the user's own records: edit, add, open and delete actions.
		if(BaseAdapterSourseID==R.layout.choose_text_3&&flag.equalsIgnoreCase("AllAtlas"))
		{
			final String type;
			final String uname;
			final String id;
			try {
				type=listStore.get(i).getString("type");
				uname=listStore.get(i).getString("uname");
				id=listStore.get(i).getString("id");
				((TextView)v.findViewById(R.id.type)).setText(type);
				((TextView)v.findViewById(R.id.uname)).setText(uname);

				((TextView)v.findViewById(R.id.modify)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						startActivity(new Intent(getActivity(), ModifyRelatives.class).putExtra("id",id));
					}
				});

				((TextView)v.findViewById(R.id.add)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view)
					{

						startActivity(new Intent(getActivity(), AddRelatives.class));
					}
				});

				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view)
					{
						// Opening with ActivityFlag "AllAtlas" makes onStart in the opened
						// screen's fragment re-fetch its list each time it starts.
						startActivity(new Intent(getActivity(), CommActivity.class).putExtra("id",id).putExtra("ActivityFlag","AllAtlas").putExtra("ItemFlag","AllAtlas"));
					}
				});


				((TextView)v.findViewById(R.id.more)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						startActivity(new Intent(getActivity(), CommActivity.class).putExtra("id",id).putExtra("ActivityFlag","AllAtlas").putExtra("ItemFlag","AllAtlas"));
					}
				});


				((TextView)v.findViewById(R.id.delete)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view)
					{
						// The delete request identifies the user by "userid" from the saved login
						// JSON; an empty login leaves it as an empty string.
						SharedPreferences preferencesGet=getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
						String all =preferencesGet.getString("all","");
						String userid=new String();
						if(all!="")
						{
							try {
								userid=new JSONObject(all).getJSONObject("detail").getString("userid");
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}



						String url="http://www.app-host.example/index.php?m=member&c=tupu&a=deleteMobile&id="+id+"&userid="+userid;

						Utils2 u=new Utils2(mContext);
						u.transferData(url,null,1,"");

						u.setReceiveParametersSucessListener(new Utils2.ReceiveParametersSuccessListener() {
							@Override
							public void onReceiveParametersSuccess(int type, String s) {
								System.out.println("onReceiveParametersSucess is "+s);
								if(type==1)
								{
									try
									{
										JSONObject jsonObject=new JSONObject(s);
										final String msg=jsonObject.getString("msg");

										// After the message is set, the list reloads by calling
										// onStart on the host's listFragment, so the host must be
										// a CommActivity.
										final CustomDialogFragment dialog = CustomDialogFragment.newInstance(null, R.layout.customprogressdialog, getActivity());
										dialog.setOnItemGetListener(new CustomDialogFragment.InnerItemGetListener() {
											@Override
											public void getItem(View v) {

												((TextView) v.findViewById(R.id.msg)).setText(msg);
												((CommActivity)getActivity()).listFragment.onStart();
											}
										});
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

							}
						});


					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}



		}

		// Static chooser rows; the selection goes back to the calling screen through
		// SharedPreferences, and then this activity closes.
		if(BaseAdapterSourseID==R.layout.choose_text_2&&flag=="staticArray")
		{
			try
			{
				final String all=listStore.get(i).toString();
				// The test searches the row's whole JSON text, so "relatives" appearing in any
				// value also selects this path.
				if(all.contains("relatives"))
				{
					String name=listStore.get(i).getString("relatives");
					((TextView)v.findViewById(R.id.title)).setText(name);
					final  String id =listStore.get(i).getString("id");
					final String store=name;
					v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view)
						{
							// Saves the label and id in the "relatives" file; each field is saved
							// with its own commit.
							getActivity().getSharedPreferences("relatives", Context.MODE_PRIVATE).edit().putString("relatives",store).commit();
							getActivity().getSharedPreferences("relatives", Context.MODE_PRIVATE).edit().putString("id",id).commit();
							getActivity().finish();
						}
					});
				}
				else
				{
					String name=listStore.get(i).getString("uname");
					((TextView)v.findViewById(R.id.title)).setText(name);
					final String store=listStore.get(i).getString("uname");
						final  String pid =listStore.get(i).getString("id");
					v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view)
						{
							// Rows without "relatives" are records: their uname and id are saved
							// as "tupu" and "pid".
							getActivity().getSharedPreferences("tupu", Context.MODE_PRIVATE).edit().putString("tupu",store).commit();
								getActivity().getSharedPreferences("tupu", Context.MODE_PRIVATE).edit().putString("pid",pid).commit();
								getActivity().finish();
						}
					});
				}



			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		// Region or option chooser: the saved value is restored into the calling search form by
		// that form's onResume.
		if(BaseAdapterSourseID==R.layout.choose_text_2&&flag!="staticArray")
		{
			String name="";
			final String belong=getActivity().getIntent().getStringExtra("belong");
			try {
				// The area choosers name rows by "areaname"; the option lists passed as "content"
				// name rows by "name".
				if(belong==null)
				{
					name=listStore.get(i).getString("name");
					((TextView)v.findViewById(R.id.title)).setText(name);
				}
				else
				{
					name=listStore.get(i).getString("areaname");
					((TextView)v.findViewById(R.id.title)).setText(name);
				}
				final String store=name;
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Starts from the "type" extra for the sex and age lists; a "belong" value
						// replaces it with the matching region view ID.
						Integer type=getActivity().getIntent().getIntExtra("type",0);

						if(belong!=null&&belong.equalsIgnoreCase("province"))
						{
						  type=R.id.province;
						}
						else if(belong!=null&&belong.equalsIgnoreCase("city"))
						{
						   type=R.id.city;
						}
						else if(belong!=null&&belong.equalsIgnoreCase("county"))
						{
						  type=R.id.county;
						}
						else if(belong!=null&&belong.equalsIgnoreCase("town"))
						{
						  type=R.id.town;
						}
						// The same mode plus view ID key that the search form builds, for example
						// "search_" followed by the city view ID.
						String mark =getActivity().getIntent().getStringExtra("flag")+"_"+type;
						String alreadyStore =getActivity().getSharedPreferences("alreadyStore", Context.MODE_PRIVATE).getString("value","");

						if(alreadyStore.equalsIgnoreCase(""))
						{
							SharedPreferences s=getActivity().getSharedPreferences("alreadyStore", Context.MODE_PRIVATE);
							//保存数据
							s.edit().putString("value",mark).commit();
						}
						else  if(alreadyStore.contains(mark))
						{
							SharedPreferences s=getActivity().getSharedPreferences("alreadyStore", Context.MODE_PRIVATE);
							//保存数据
							s.edit().putString("value",alreadyStore).commit();
						}
						else
						{
							alreadyStore=alreadyStore+";"+mark;
							SharedPreferences s=getActivity().getSharedPreferences("alreadyStore", Context.MODE_PRIVATE);
							//保存数据
							s.edit().putString("value",alreadyStore).commit();
						}

						SharedPreferences p=getActivity().getSharedPreferences(mark, Context.MODE_PRIVATE);
						// The view ID and the chosen text are committed before finish, so the
						// calling form can read them when it resumes.
						p.edit().putInt("type",type).putString("value",store).commit();
						getActivity().finish();
					}
				});

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}
	/**
	 * Implemented by the host activity to receive the fragment's root view after creation and on
	 * every resume.
	 */
	interface InnerItemGet {
		void getChild(View v);
	}
	 protected void getData(String url,Map<String,Object> paras){
	        handler=new MyHandler(mActivity);
	        String sessionSave=mActivity.getSharedPreferences("session",Context.MODE_PRIVATE).getString("session","");
	        HashMap<String,String> headers=new HashMap();
	        headers.put("Cookie","session="+sessionSave);
	        System.out.println("server's info session is "+sessionSave);
	        networkTask=new Runnable(){
	            @Override
	            public void run() {
	                Message msg=new Message();
	                Bundle data=new Bundle();
	                String re="aa";
	                System.out.println("server's info is "+re);
	                if(re.equals("-1")||HttpUtils.findPattern(re,"fail")){
	                    data.putString("value","fail");
	                    msg.setData(data);
	                    handler.sendMessage(msg);
	                }else{
	                    data.putString("value",re);
	                    msg.setData(data);
	                    handler.sendMessage(msg);
	                }
	            }
	        };
	        new Thread(networkTask).start();
	    }


	 /**
	  * Posts paras to url with the saved session as a cookie, on a new thread. what tags the reply
	  * so MyHandler can tell request kinds apart; every call in this class passes 1.
	  */
	 protected void transferData(final String url, final Map<String,String> paras, final int what)
	 {
		 // Without setActivity there is no session to read, so the call does nothing and no reply
		 // arrives.
		 if(mActivity!=null)
		 {
			 String sessionSave=mActivity.getSharedPreferences("session",Context.MODE_PRIVATE).getString("session","");
			 HashMap<String,String> headers=new HashMap();
			 // The header is sent as "session=" plus the stored value, which is an empty string
			 // when none is saved.
			 headers.put("Cookie","session="+sessionSave);
			 System.out.println("server's info session is "+sessionSave);

			 networkTask=new Runnable(){
				 @Override
				 public void run() {
					 Message msg=new Message();
					 msg.what=what;
					 Bundle data=new Bundle();
					 String re=HttpUtils.submitPostData(url,paras,headers,"UTF-8");//return -1 if network has problem!.
					 System.out.println("server's info is "+re);
					 // A reply of "-1" or one matching "fail" becomes the single value "fail",
					 // which the handler treats as a reason to retry.
					 if(re.equals("-1")||HttpUtils.findPattern(re,"fail"))
					 {
						 data.putString("value","fail");
						 msg.setData(data);
						 handler.sendMessage(msg);
					 }
					 else
					 {
						 data.putString("value",re);
						 msg.setData(data);
						 handler.sendMessage(msg);
					 }
				 }
			 };

			 // The Runnable stays in networkTask, so a retry sends the same url and paras again.
			 mThread=new Thread(networkTask);
			 mThread.start();
		 }

	 }


    /**
     * Runs on the main thread and turns each reply into UI changes for the current mode.
     */
    private class MyHandler extends Handler
    {
        /**
         * A weak reference, so a queued reply does not keep a closed activity alive.
         */
        private final WeakReference<AppCompatActivity> activityInHandler;

        public MyHandler(AppCompatActivity activity)
         {
            activityInHandler = new WeakReference<>(activity);
         }
         @Override
         public void handleMessage(Message msg)
         {
             super.handleMessage(msg);
			 final AppCompatActivity activity = activityInHandler.get();
			 // Replies that arrive after that activity is gone are ignored.
			 if (activity != null)
			 {
			 	if(msg.what==1)
				{
					final String val=msg.getData().getString("value");
					if(val.equals("fail"))
					{

						// Each "fail" below 5 starts the request again. Counting 0 through 4 gives
						// five retries, so a sixth failure shows the error dialog and resets the
						// count to 0.
						if(loginFailTimes>=5)
						{
							final CustomDialogFragment dialog = CustomDialogFragment.newInstance(null, R.layout.customprogressdialog, getActivity());
							dialog.setOnItemGetListener(new CustomDialogFragment.InnerItemGetListener() {
								@Override
								public void getItem(View v) {

									((TextView) v.findViewById(R.id.msg)).setText("获取数据失败");

									// Dismisses the error dialog one second after it is shown,
									// then stops its own timer.
									final  Timer a = new Timer();
									a.schedule(new TimerTask() {
										@Override
										public void run() {
											dialog.dismiss();
											a.cancel();
										}
									},1000,1000);
								}
							});

							loginFailTimes=0;
							mThread.interrupt();
						}
							else
						{
							mThread=new Thread(networkTask);
							mThread.start();
							loginFailTimes++;
						}

					}
					else if(flag.equalsIgnoreCase("modifyAtlas"))
					{
						/*tuplist 存储的是用户自己建档的相亲列表
						relalist 存储的是称呼的列表  例如父亲 儿子等。。。
						rinfo 存储的是编辑的那个人当前的信息
						memberinfo 是当前登陆者自己的信息
						目前的代码是按照rinfo 的数据编写的
					 */

						try {
							// The reply holds tuplist, relalist, rinfo and memberinfo; only the
							// record being edited, rinfo, fills the screen.
							JSONObject obj =new JSONObject(val);

							JSONArray tuplist=obj.getJSONArray("tuplist");
							JSONArray relalist=obj.getJSONArray("relalist");
							JSONObject rinfo=obj.getJSONObject("rinfo");
							JSONObject memberinfo=obj.getJSONObject("memberinfo");
							JSONObject res=rinfo;

							String pid=res.getString("pid");
							((ModifyRelatives)getActivity()).myID=res.getString("id");
							((ModifyRelatives)getActivity()).pid=pid;
							int i;
							String tupu = null;
							// Finds the record whose id equals rinfo's pid. The last match wins,
							// and the nickname gets null if there is no match.
							for(i=0;i<tuplist.length();i++)
							{
								JSONObject a=new JSONObject(tuplist.get(i).toString());
								if(pid.equalsIgnoreCase(a.getString("id")))
								{
									tupu=a.getString("uname");
								}
							}
							((TextView)((ModifyRelatives)getActivity()).findViewById(R.id.nickname)).setText(tupu);
							((EditText)((ModifyRelatives)getActivity()).findViewById(R.id.uname)).setText(res.getString("uname"));
							((EditText)((ModifyRelatives)getActivity()).findViewById(R.id.dianhua)).setText(res.getString("dianhua"));

							String sex=res.getString("sex");
							final String guanxi=res.getString("guanxi");
							((ModifyRelatives)getActivity()).guanxi=guanxi;

							String nianling=res.getString("nianling");

							if(nianling.equalsIgnoreCase("0"))
							{
								((TextView)staticView.findViewById(R.id.age)).setText("0~15岁");
							}
							else if(nianling.equalsIgnoreCase("15"))
							{
								((TextView)staticView.findViewById(R.id.age)).setText("15~40岁");
							}
							else if(nianling.equalsIgnoreCase("40"))
							{
								((TextView)staticView.findViewById(R.id.age)).setText("40~70岁");
							}
							else if(nianling.equalsIgnoreCase("70"))
							{
								((TextView)staticView.findViewById(R.id.age)).setText("70岁以上");
							}

							String guanxi1 = null;
							// Turns the guanxi id into its relation label, again keeping the last
							// match.
							for(i=0;i<relalist.length();i++)
							{
								JSONObject a=new JSONObject(relalist.get(i).toString());
								if(guanxi.equalsIgnoreCase(a.getString("id")))
								{
									guanxi1=a.getString("relatives");
								}
							}
							// Sex "1" checks the man button; any other value checks the woman
							// button.
							if(sex.equalsIgnoreCase("1"))
							{
								((ModifyRelatives)getActivity()).btnMan.setChecked(true);
								((ModifyRelatives)getActivity()).btnWoman.setChecked(false);
							}
							else
							{
								((ModifyRelatives)getActivity()).btnMan.setChecked(false);
								((ModifyRelatives)getActivity()).btnWoman.setChecked(true);
							}

							String sheng=res.getString("sheng");
							String shi=res.getString("shi");
							String xian=res.getString("xian");
							String zhen=res.getString("zhen");
							((TextView)((ModifyRelatives)getActivity()).findViewById(R.id.guanxi)).setText(guanxi1);


							((TextView)staticView.findViewById(R.id.province)).setText(sheng);
							((TextView)staticView.findViewById(R.id.city)).setText(shi);
							((TextView)staticView.findViewById(R.id.county)).setText(xian);
							((TextView)staticView.findViewById(R.id.town)).setText(zhen);

							// The form is filled, so the host gets the root view again to update
							// its own state.
							staticFragmentBase.setOnInnerItemGet((InnerItemGet)getActivity());
							staticFragmentBase.itemGet.getChild(staticView);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					else if(flag.equalsIgnoreCase("introduction")||flag.equalsIgnoreCase("contact")||flag.equalsIgnoreCase("privacy"))

					{
					    // These pages show the reply's "content" string as plain text.
					    try {
							 JSONObject obj = new JSONObject(val);
							 TextView textView=(TextView)staticView.findViewById(R.id.msgContainer);

							   textView.setText(obj.getString("content"));

						} catch (JSONException e) {
								e.printStackTrace();
						}
					}
					else
					{
							 try {
              // The reply's "content" HTML is rendered in a WebView, and then images are scaled
              // down to fit.
              if(flag=="privacy2"||flag=="userterms")
              {
                JSONObject obj = new JSONObject(val);
                  String html=obj.getString("content");

                  // Defines ResizeImages, which narrows any image wider than the page body to the
                  // body width. For example, an 800 px image in a 360 px body becomes 360 px.
                  String javascript = "javascript:function ResizeImages() {" +
                          "var myimg,oldwidth;" +
                          "var maxwidth = document.body.clientWidth;" + //缩放系数
                          "for(i=0;i <document.images.length;i++){" +
                          "myimg = document.images[i];" +
                          "if(myimg.width > maxwidth){" +
                          "oldwidth = myimg.width;" +
                          "myimg.width = maxwidth;}}}";

                  WebView wView = (WebView)staticView.findViewById(R.id.webContainer);

				  wView.getSettings().setDomStorageEnabled(true);

				  wView.getSettings().setJavaScriptEnabled(true);
				  wView.getSettings().setUseWideViewPort(true);
				  wView.getSettings().setLoadWithOverviewMode(true);

				  wView.setWebChromeClient(new WebChromeClient() {
					  @Override
					  public void onReceivedTitle(WebView view, String title) {
						  super.onReceivedTitle(view, title);
					  }
				  });

				 // Returning true after loadUrl opens tapped links in this same WebView.
				 wView.setWebViewClient(new WebViewClient() {
					 @Override
					 public boolean shouldOverrideUrlLoading(WebView view, String url) {

						 view.loadUrl(url);

						 return true;
					 }
					 @Override
					 public void onPageFinished(WebView view, String url) {
						 super.onPageFinished(view, url);
					 }
				  });
                  // A null base URL means relative links in the HTML have no server to resolve
                  // against.
                  wView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                  wView.loadUrl(javascript);
                  wView.loadUrl("javascript:ResizeImages();");

              }
              if(flag=="infoDetail")
              {

					String javascript = "javascript:function ResizeImages() {" +
							"var myimg,oldwidth;" +
							"var maxwidth = document.body.clientWidth;" + //缩放系数
							"for(i=0;i <document.images.length;i++){" +
							"myimg = document.images[i];" +
							"if(myimg.width > maxwidth){" +
							"oldwidth = myimg.width;" +
							"myimg.width = maxwidth;}}}";

					WebView wView = (WebView)staticView.findViewById(R.id.webContainer);


					wView.getSettings().setDomStorageEnabled(true);

					wView.getSettings().setJavaScriptEnabled(true);
					wView.getSettings().setUseWideViewPort(true);
					wView.getSettings().setLoadWithOverviewMode(true);

					wView.setWebChromeClient(new WebChromeClient() {
						@Override
						public void onReceivedTitle(WebView view, String title) {
							super.onReceivedTitle(view, title);
						}
					});
					wView.setWebViewClient(new WebViewClient() {
						@Override
						public boolean shouldOverrideUrlLoading(WebView view, String url) {

							view.loadUrl(url);

							return true;
						}
						@Override
						public void onPageFinished(WebView view, String url) {
							super.onPageFinished(view, url);
						}
					});
					// infoDetail loads the page from the server address built from url, rather
					// than from the reply body.
					wView.loadUrl(HttpUtils.toServer(url));
					wView.loadUrl(javascript);
					wView.loadUrl("javascript:ResizeImages();");

              }

                // Every reply that reaches this point is parsed as a list. Only AllAtlas wraps its
                // rows in an object under "tuplist".
                JSONArray arr;
                if(BaseAdapterSourseID==R.layout.choose_text_3&&flag.equalsIgnoreCase("AllAtlas"))
                {
                  JSONObject js =new JSONObject(val);
                    arr =js.getJSONArray("tuplist");
                }
                else
                {
                  arr =new JSONArray(val);
                }

							 List<JSONObject> list=new ArrayList<JSONObject>();
	   						 for(int i=0;i<arr.length();i++)
							 {
									JSONObject one= new JSONObject(arr.get(i).toString());

                  list.add(one);
							 }

                // Paged modes append, so rows accumulate. For example, 10 rows on page 1 and 10 on
                // page 2 give 20 until a refresh clears them.
                if(flag=="searchHistory"||flag=="infoShow")
                {
                    for(int i=0;i<arr.length();i++)
                    {
                        JSONObject one= new JSONObject(arr.get(i).toString());
                        listStore.add(one);
                    }

										// The adapter is built once per refresh cycle; later pages
										// only notify it of the grown listStore.
										if(adapter==null)
										{
											recyclerView = (RecyclerView) staticView.findViewById(R.id.recyclerView);
											LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
											linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
											recyclerView.setLayoutManager(linearLayoutManager);
											adapter = new CustomAdapter(getActivity(), listStore, BaseAdapterSourseID, staticFragmentBase);
											recyclerView.setAdapter(adapter);
										}
										else
										{
											adapter.notifyDataSetChanged();
										}
                   // Stops both the refresh and load-more indicators, whichever one started the
                   // request.
                   refreshLayout.finishRefresh();
									 refreshLayout.finishLoadmore();
								}
								else
									{
										// Non-paged modes replace the rows and build a new adapter
										// each time a reply arrives.
										listStore=list;
										recyclerView = (RecyclerView) staticView.findViewById(R.id.recyclerView);
										LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
										linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
										recyclerView.setLayoutManager(linearLayoutManager);
										adapter = new CustomAdapter(getActivity(), listStore, BaseAdapterSourseID, staticFragmentBase);
										recyclerView.setAdapter(adapter);
									}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
				}
				 if(msg.what==2)
				 {
					 final String val=msg.getData().getString("value");
					 CustomDialogFragment dialog = CustomDialogFragment.newInstance(null, R.layout.customprogressdialog, getActivity());
					 if(val.equals("fail"))
					 {

					 }
					 else
					 {
						 try
						 {
							 JSONObject obj=new JSONObject(val);
						 } catch (JSONException e) {
							 e.printStackTrace();
						 }
					 }
				 }
				 // Replies tagged 3 or 4 use the dialog from popProgressDialog, which must have
				 // run first or progressDialog is null.
				 if(msg.what==3)
				 {
					 String val=msg.getData().getString("value");
					 System.out.println("collect data is "+val);
					 if(val.equals("fail"))
					 {
						 progressDialog.setMessage("上传数据失败，请检查网络");
					 }
					 else
					 {
						 JSONObject obj= null;
						 try {
							 obj = new JSONObject(val);
						 } catch (JSONException e) { e.printStackTrace(); }
					 }
					 // Timer.cancel is final, so the shared timer accepts no further tasks after
					 // this.
					 timer.cancel();
				 }
				 if(msg.what==4)
				 {
					 String val=msg.getData().getString("value");
					 System.out.println("upload data  is "+val);
					 if(val.equals("fail"))
					 {
						 progressDialog.setMessage("上传数据失败，请检查网络");
					 }
					 else
					 {
						 JSONObject obj= null;
						 try
						 {
							 obj = new JSONObject(val);
						 } catch (JSONException e) { e.printStackTrace(); }
					 }
					 timer.cancel();
				 }
 		  	}
		 }
    }
}
