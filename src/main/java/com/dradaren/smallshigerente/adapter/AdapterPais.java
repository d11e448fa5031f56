/*
 * Backs a list widget with Pais entries, one fila_pais row each, in list order. The adapter keeps
 * the caller's list object, so later edits to that list change what it reports.
 */
package com.dradaren.smallshigerente.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.modelos.Pais;

import java.util.ArrayList;

/**
 * Country spinner of the login: flag and name, in the order given.
 */
public class AdapterPais extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<Pais> paises;

    public AdapterPais(Context ctx, ArrayList<Pais> paisesParam) {
        inflater = LayoutInflater.from(ctx);
        paises = paisesParam;
    }

    @Override
    public int getCount() {
        return paises.size();
    }

    @Override
    public Pais getItem(int position) {
        return paises.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not stay with an entry when entries are inserted
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when one is passed in, so scrolling does not inflate a new
        // layout each time. Inflating with attachToRoot false leaves adding the row to the parent
        // widget.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.fila_pais, parent, false);
        Pais pais = paises.get(position);
        ((ImageView) view.findViewById(R.id.bandera)).setImageResource(pais.getBandera());
        ((TextView) view.findViewById(R.id.nombre)).setText(pais.getNombre());
        return view;
    }
}
