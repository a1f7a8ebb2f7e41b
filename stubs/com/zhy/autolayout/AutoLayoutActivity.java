// Stand-in for AutoLayout's AutoLayoutActivity (com.zhy:autolayout, not served): an AppCompatActivity
// as the library's is; it does not scale the layouts to the design size.
package com.zhy.autolayout;

import android.support.v7.app.AppCompatActivity;

public class AutoLayoutActivity extends AppCompatActivity {
}
