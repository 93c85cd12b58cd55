package com.fennora.news.ui.activities;

import android.app.Activity;

/**
 * Base Activity of most screens. It adds nothing to Activity.
 */
public class ActBase extends Activity {

}
