/*
 * Drives an expandable list in which each group holds complements for one product and each child
 * row is a checkbox showing a name and price. A checkbox click updates complementosAnadidos,
 * adding clones of chosen complements or removing unchosen ones, and stores that list back on the
 * product. Each Complemento's selected flag in the group lists decides the checkbox state when
 * rows are redrawn. Groups whose multiselect is "0" allow a single choice, so picking a new
 * complement clears the group's flags and drops the group's earlier picks. When the product
 * already has a selection list, that same list is edited, so changes reach the product directly.
 */
package com.dradaren.smallshigerente.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.herramientas.CPreferencias;
import com.dradaren.smallshigerente.herramientas.MisPreferencias;
import com.dradaren.smallshigerente.modelos.Complemento;
import com.dradaren.smallshigerente.modelos.GrupoComplemento;
import com.dradaren.smallshigerente.modelos.Producto;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class AdapterComplemento extends BaseExpandableListAdapter {

    private Context context;
    //Para todos los grupos de complementos
    private ArrayList<GrupoComplemento> grupoComplementos;
    /**
     * One field is reused by every getChildView call and ends up pointing at the last bound row's
     * holder; each click listener captures its own row instead.
     */
    Holder holder;
    private OnProductCantPlus mListenerPlus;
    // mientras los vaya eligiendo se guarda
    private ArrayList<Complemento> complementosAnadidos;
    /**
     * The product receives the selection list after every checkbox click.
     */
    Producto producto;

    public AdapterComplemento(Context context, ArrayList<GrupoComplemento> deudaGrupo, Producto producto) {
        this.context = context;
        this.grupoComplementos = deudaGrupo;
        this.producto = producto;

        //Para traerme todos los complementos de los productos que ya tienen complementos
        if (producto.getComplementosAnadidos() != null) {
            //Vuelvo a traer los complementos
            this.complementosAnadidos = producto.getComplementosAnadidos();
        } else {
            // With no earlier selections, the adapter starts its own empty list, which is handed
            // to the product on the first click.
            complementosAnadidos = new ArrayList<>();
        }
    }

    // This Function returns the child item at the given position.
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Children are the group's own list objects, and these same objects get their selected
        // flags changed by the click handler.
        return grupoComplementos.get(groupPosition).getLista().get(childPosition);
    }

    // This Function used to return Child id or child position.
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    // getChildView method returns childView to be displayed when the parent can be expanded
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The view is inflated with no parent and its holder is cached in the view tag, so
            // reused views skip the findViewById lookups.
            convertView = inflater.inflate(R.layout.fila_check_dos, null);

            holder = new Holder();
            holder.setCheckBox((CheckBox) convertView.findViewById(R.id.CheckBox));
            holder.setNombre((TextView) convertView.findViewById(R.id.nombre));
            convertView.setTag(holder);
        } else {
            //Recuperamos los datos
            holder = (Holder) convertView.getTag();
        }

        final Complemento row = (Complemento) getChild(groupPosition, childPosition);

        holder.getCheckBox().setTag(childPosition);
        // The checkbox always mirrors the model flag, so a reused view never shows another row's
        // check.
        holder.getCheckBox().setChecked(row.isSelected());

        CPreferencias cp = new CPreferencias(context, MisPreferencias.NOMBREPREFERENCIAS);
        if (row.getNombre() != null && row.getPrecio() != null) {
            // The text is the name, a space, the currency preference and the price with no
            // separator. A null name or price leaves the old text.
            holder.getNombre().setText(row.getNombre() + " " + cp.getString(MisPreferencias.MONEDA) + row.getPrecio());
        }


        holder.getCheckBox().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isSelected still holds the state from before this click, so true means the user
                // is unchecking. Only the first entry whose id matches, ignoring case, is removed.
                if (row.isSelected()) {
                    //Los complementos que un usuario desea añadir
                    for (int i = 0; i < complementosAnadidos.size(); i++) {
                        //Si el id coincide es porque es al mismo complemento
                        if (complementosAnadidos.get(i).getId().equalsIgnoreCase(row.getId())) {
                            complementosAnadidos.remove(i);
                            break;
                        }
                    }
                } else {
                    // A multiselect value of "0" marks a single-choice group.
                    if (getGroup(groupPosition).getMultiselect().equalsIgnoreCase("0")) {
                        ArrayList<Complemento> complementosEsteGrupo = getGroup(groupPosition).getLista();
                        for (Complemento complementito : complementosEsteGrupo) {
                            // A CheckBox toggles before its click listener runs, so isChecked is
                            // the new state here, normally true on this path.
                            if (((CheckBox) v).isChecked()) {
                                complementito.setSelected(false);

                                // The rebuild keeps clones of entries from other groups and drops
                                // this group's picks. It repeats once per complement in the group,
                                // each time with the same outcome. Example: in group {A, B} with A
                                // picked, clicking B leaves only other groups' picks, and B is
                                // then added below.
                                ArrayList<Complemento> aux = new ArrayList<>();
                                for (Complemento com1 : complementosAnadidos) {
                                    if (!com1.getShop_grupos_complementos_id().equalsIgnoreCase(row.getShop_grupos_complementos_id())) {
                                        aux.add(com1);
                                    }
                                }

                                complementosAnadidos.clear();
                                for (Complemento com2 : aux) {
                                    Complemento miComplme = (Complemento) com2.clone();
                                    complementosAnadidos.add(miComplme);
                                }
                            }
                        }
                    }

                    // The selection list receives a clone rather than the row object held in the
                    // group list.
                    Complemento miCom = (Complemento) row.clone();
                    complementosAnadidos.add(miCom);
                    // The redraw makes a single-choice group's cleared flags show as unchecked
                    // boxes.
                    notifyDataSetChanged();
                }

                // The current selections are stored on the product on every click, whether
                // selecting or unselecting. The row's flag is then set to the checkbox's new
                // state.
                producto.setComplementosAnadidos(complementosAnadidos);
                ((Complemento) getChild(groupPosition, childPosition)).setSelected(((CheckBox) v).isChecked());
            }
        });

        return convertView;
    }

    // This Function returns number of children which is under the group or parent.
    @SuppressLint("InflateParams")

    @Override
    public int getChildrenCount(int groupPosition) {
        return grupoComplementos.get(groupPosition).getLista().size();
    }

    // This Function returns Parent object.
    @Override
    public GrupoComplemento getGroup(int groupPosition) {
        return grupoComplementos.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return grupoComplementos.size();
    }

    // This Function returns Parent's Id or Position you can use anything based on your needs.
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.fila_nombre_grupo, null);
        }

        TextView nombre = (TextView) convertView.findViewById(R.id.nombre);
        GrupoComplemento item = getGroup(groupPosition);

        // A null group name leaves the reused row's text in place.
        if (item.getNombre() != null) {
            nombre.setText(item.getNombre());
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are the plain positions returned by getGroupId and getChildId.
        return true;
    }

    // To set child clickable This Function is used. The Return Type is Boolean so Can use as per need.
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void setmListenerPlus(OnProductCantPlus mListenerPlus) {
        this.mListenerPlus = mListenerPlus;
    }

    /**
     * The holder caches a child row's two views and is kept in the row's tag.
     */
    static class Holder {
        TextView nombre;
        CheckBox checkBox;

        public CheckBox getCheckBox() {
            return checkBox;
        }

        public void setCheckBox(CheckBox checkBox) {
            this.checkBox = checkBox;
        }

        public TextView getNombre() {
            return nombre;
        }

        public void setNombre(TextView nombre) {
            this.nombre = nombre;
        }
    }

    /**
     * This is the callback type accepted by setmListenerPlus; calcularMonto takes no arguments and
     * returns nothing.
     */
    public interface OnProductCantPlus {
        void calcularMonto();
    }
}
