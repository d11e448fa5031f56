/*
 * Binds each view field of a DialogBill to the view with the matching id in the given source, and
 * hooks the pay, save, return and void buttons to the target's click methods. inject must run
 * before the target reads any of these fields, and reset clears the same fields afterwards. Each
 * field is looked up with findRequiredView, which fails when the layout has no view with that id,
 * so the field names and ids here must match the layout and the target's fields.
 */
package com.dradaren.smallshigerente.dialog;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradaren.smallshigerente.R;

/**
 * Works for DialogBill and any subclass of it, because the target type is bounded by DialogBill.
 */
public class DialogBill$$ViewInjector<T extends DialogBill> implements ButterKnife.Injector<T> {
  /**
   * Each binding takes two steps: find the view by id in source, then cast it to the field's
   * declared type. The quoted text names the field in the error raised when a lookup or cast
   * fails.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lab_store_name, "field 'mLabStoreName'");
    target.mLabStoreName = finder.castView(view, R.id.lab_store_name, "field 'mLabStoreName'");
    view = finder.findRequiredView(source, R.id.lab_store_ruc, "field 'mLabStoreRuc'");
    target.mLabStoreRuc = finder.castView(view, R.id.lab_store_ruc, "field 'mLabStoreRuc'");
    view = finder.findRequiredView(source, R.id.lab_date_bill, "field 'mLabDateBill'");
    target.mLabDateBill = finder.castView(view, R.id.lab_date_bill, "field 'mLabDateBill'");
    view = finder.findRequiredView(source, R.id.lab_bill_cxe, "field 'mLabBillCXE'");
    target.mLabBillCXE = finder.castView(view, R.id.lab_bill_cxe, "field 'mLabBillCXE'");
    view = finder.findRequiredView(source, R.id.lab_subtotal, "field 'mLabSubtotal'");
    target.mLabSubtotal = finder.castView(view, R.id.lab_subtotal, "field 'mLabSubtotal'");
    view = finder.findRequiredView(source, R.id.lab_total, "field 'mLabTotal'");
    target.mLabTotal = finder.castView(view, R.id.lab_total, "field 'mLabTotal'");
    view = finder.findRequiredView(source, R.id.lab_itbms, "field 'mLabITBMS'");
    target.mLabITBMS = finder.castView(view, R.id.lab_itbms, "field 'mLabITBMS'");
    view = finder.findRequiredView(source, R.id.recycler_shopping_car, "field 'mRecyclerShoppingCar'");
    target.mRecyclerShoppingCar = finder.castView(view, R.id.recycler_shopping_car, "field 'mRecyclerShoppingCar'");
    // The description names both the field and the method, because this one view gets both a field
    // binding and a click listener.
    view = finder.findRequiredView(source, R.id.btn_pay, "field 'mBtnPay' and method 'pulsar_play'");
    target.mBtnPay = finder.castView(view, R.id.btn_pay, "field 'mBtnPay'");
    // DebouncingOnClickListener merges clicks that arrive in quick succession into a single
    // doClick call, so a double tap does not start payment twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.pulsar_play();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_save, "field 'mBtnSave' and method 'pulsar_save'");
    target.mBtnSave = finder.castView(view, R.id.btn_save, "field 'mBtnSave'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.pulsar_save();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_devolucion, "field 'btn_devolucion' and method 'pulsar_devolucion'");
    target.btn_devolucion = finder.castView(view, R.id.btn_devolucion, "field 'btn_devolucion'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.pulsar_devolucion();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_anular, "field 'btn_anular' and method 'pulsar_anular'");
    target.btn_anular = finder.castView(view, R.id.btn_anular, "field 'btn_anular'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.pulsar_anular();
        }
      });
    view = finder.findRequiredView(source, R.id.todo, "field 'todo'");
    target.todo = finder.castView(view, R.id.todo, "field 'todo'");
  }

  /**
   * Sets all thirteen fields set by inject back to null. The click listeners stay attached to the
   * views themselves.
   */
  @Override public void reset(T target) {
    target.mLabStoreName = null;
    target.mLabStoreRuc = null;
    target.mLabDateBill = null;
    target.mLabBillCXE = null;
    target.mLabSubtotal = null;
    target.mLabTotal = null;
    target.mLabITBMS = null;
    target.mRecyclerShoppingCar = null;
    target.mBtnPay = null;
    target.mBtnSave = null;
    target.btn_devolucion = null;
    target.btn_anular = null;
    target.todo = null;
  }
}
