/*
 * Static helpers that show messages through one Context stored by setContext, which must be called
 * before alert or tip. alert inflates the map_alert layout, puts the text in its alerttext view
 * and shows it in an AlertDialog with a confirm button that does nothing. tip shows only the text
 * as a long Toast and ignores the title.
 */
package com.velvimex.map.module;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.velvimex.R;

public class Alert {
	private static AlertDialog dialog = null;
	private static TextView tv=null;

	private static Context context=null;


	public static void alert(String title,String text){
		try {

			View view = LayoutInflater.from(context).inflate(R.layout.map_alert,
					null);

			tv = (TextView) view.findViewById(R.id.alerttext);
			tv.setText(text);

			dialog=new AlertDialog.Builder(context).setTitle(
					title).setView(view).show();
			dialog.setButton(context.getResources().getString(R.string.confire), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

				}
			});

			dialog.setTitle(title);
			tv.setText(text);
			System.out.println(text);
			dialog.show();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void tip(String title,String text){
		Toast.makeText(context,text,Toast.LENGTH_LONG).show();
	}

	public static Context getContext() {
		return context;
	}


	public static void setContext(Context context) {
		Alert.context = context;
	}



}
