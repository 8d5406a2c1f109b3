/*
 * An empty Fragment subclass with no behaviour of its own.
 */
package com.example.administrator.doexam;

import android.support.v4.app.Fragment;

public class FragmentModel extends Fragment {
}
