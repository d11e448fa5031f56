/*
 * Shows a bottom-sheet dialog for editing one product's notes, reusing the order-notes layout with
 * a different header text. The constructor builds the whole dialog and wires its controls, so
 * callers only construct it and call show. Confirming stores the typed text on the given product
 * through setObservaciones; cancelling leaves the product unchanged.
 */
package com.dradaren.smallshigerente.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.Holder;
import com.orhanobut.dialogplus.ViewHolder;
import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.modelos.Producto;

public class DialogObservacionesProducto {
	DialogPlus dialog;

	public DialogObservacionesProducto(Context context,
			String observacionesString, final Producto producto) {

		Holder holder = new ViewHolder(R.layout.dialog_observaciones);
		// context must be an Activity, otherwise this cast throws ClassCastException.
		Activity ac = (Activity) context;
		dialog = DialogPlus.newDialog(ac).setContentHolder(holder)
				.setCancelable(true).setGravity(Gravity.BOTTOM)
				.setExpanded(false).setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
				.setOverlayBackgroundResource(R.color.dialogplus_black_overlay)
				.setPadding(0, 0, 0, 20).create();

		final EditText observaciones = (EditText) dialog
				.findViewById(R.id.observaciones);

		RelativeLayout aceptar = (RelativeLayout) dialog
				.findViewById(R.id.aceptar);
		RelativeLayout cancelar = (RelativeLayout) dialog
				.findViewById(R.id.cancelar);

		TextView textView9 = (TextView) dialog.findViewById(R.id.textView9);

		// The layout is shared with the order-notes dialog, so the header is given the product
		// wording here.
		textView9.setText(context.getString(R.string.observaciones_producto));

		TextView textViewx2 = (TextView) dialog.findViewById(R.id.textViewx2);
		TextView textView2 = (TextView) dialog.findViewById(R.id.textView2);

		observaciones.setText(observacionesString);

		// aceptar and textView2 both save to producto and then dismiss.
		aceptar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The Producto passed in is changed directly with no copy made here, so the caller
				// sees the new notes on its own object.
				producto.setObservaciones(observaciones.getText().toString());

				dialog.dismiss();

				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {

					}
				}, 500);

			}
		});

		textView2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				producto.setObservaciones(observaciones.getText().toString());

				dialog.dismiss();

				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {

					}
				}, 500);

			}
		});

		// textViewx2 and cancelar dismiss without touching producto.
		textViewx2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();

				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {

					}
				}, 500);

			}
		});

		cancelar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();

				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {

					}
				}, 500);
			}
		});
	}

	public void show() {
		if (dialog != null) {
			dialog.show();
		}
	}
}
