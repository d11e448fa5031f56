/*
 * Shows a bottom-sheet dialog for editing the order's notes, prefilled with the given text, for
 * either the catalogue screen or the product detail screen. Each constructor records one host
 * activity and builds the dialog at once through crearDialog, so show can be called right after
 * construction. Two of the controls save the typed text into the host's notes field and close the
 * sheet; the other two close it without saving.
 */
package com.dradaren.smallshigerente.dialog;

import android.app.Activity;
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
import com.dradaren.smallshigerente.activity.CatalogoActivity;
import com.dradaren.smallshigerente.activity.DetalleProductoActivity;

public class DialogObservacionesPedido {
	DialogPlus dialog;

	String observacionesString = "";

	CatalogoActivity catalogo;
	DetalleProductoActivity detalleProductoActivity;

	/**
	 * The activity the dialog is built on; crearDialog sets it from whichever activity field is
	 * non-null.
	 */
	Activity ac;

	public DialogObservacionesPedido(CatalogoActivity catalogo,
			String observacionesString) {
		this.catalogo = catalogo;

		this.observacionesString = observacionesString;
		crearDialog();
	}

	public DialogObservacionesPedido(
			DetalleProductoActivity detalleProductoActivity,
			String observacionesString) {
		this.detalleProductoActivity = detalleProductoActivity;

		this.observacionesString = observacionesString;
		crearDialog();
	}

	public void crearDialog() {
		Holder holder = new ViewHolder(R.layout.dialog_observaciones);

		// catalogo is checked first, so it takes precedence if both fields are set.
		if (catalogo != null) {
			ac = catalogo;
		} else if (detalleProductoActivity != null) {
			ac = detalleProductoActivity;
		}

		dialog = DialogPlus
				.newDialog(ac)
				.setContentHolder(holder)
				.setCancelable(true)
				.setGravity(Gravity.BOTTOM)
				.setExpanded(false)
				.setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
				.setOverlayBackgroundResource(
						R.color.dialogplus_black_overlay)
				.setPadding(0, 0, 0, 20).create();

		// These views are looked up on the created dialog, so the lookups must follow create().
		final EditText observaciones = (EditText) dialog
				.findViewById(R.id.observaciones);

		RelativeLayout aceptar = (RelativeLayout) dialog
				.findViewById(R.id.aceptar);
		RelativeLayout cancelar = (RelativeLayout) dialog
				.findViewById(R.id.cancelar);

		TextView textViewx2 = (TextView) dialog.findViewById(R.id.textViewx2);
		TextView textView2 = (TextView) dialog.findViewById(R.id.textView2);

		// Prefills the field with the text given to the constructor; an empty string leaves it
		// blank.
		observaciones.setText(observacionesString);

		// textView2 and aceptar both save and dismiss, which gives two ways to confirm.
		textView2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (catalogo != null) {
					// The catalogue path writes into its cart object, while the detail path writes
					// to the activity's own field.
					catalogo.carro.observaciones = observaciones.getText()
							.toString();
				} else if (detalleProductoActivity != null) {
					detalleProductoActivity.observaciones = observaciones
							.getText().toString();
				}

				dialog.dismiss();

				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {

					}
				}, 500);

			}
		});

		aceptar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (catalogo != null) {
					catalogo.carro.observaciones = observaciones.getText()
							.toString();
				} else if (detalleProductoActivity != null) {
					detalleProductoActivity.observaciones = observaciones
							.getText().toString();
				}

				dialog.dismiss();

				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {

					}
				}, 500);

			}
		});

		// textViewx2 and cancelar dismiss without saving, so the host keeps its previous notes.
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
