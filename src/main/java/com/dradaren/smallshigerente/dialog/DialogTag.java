/*
 * Lets the user choose tags for an order in a CatalogoActivity. An editor holds the chosen tags,
 * and the known tags fetched from the API appear as suggestions filtered by what is typed.
 * newInstance stores the activity and the starting tags in static fields that onCreateView reads,
 * so it must run first. Tapping a suggestion adds it to the editor. Saving writes the editor's
 * tags as a JSONArray into the activity's array_tags field and then dismisses.
 */
package com.dradaren.smallshigerente.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.cunoraz.tagview.Tag;
import com.cunoraz.tagview.TagView;
import com.dradaren.smallshigerente.R;
import com.dradaren.smallshigerente.activity.CatalogoActivity;
import com.dradaren.smallshigerente.customviews.EditTag;
import com.dradaren.smallshigerente.herramientas.CPreferencias;
import com.dradaren.smallshigerente.herramientas.Enumerados;
import com.dradaren.smallshigerente.herramientas.MisPreferencias;
import com.dradaren.smallshigerente.herramientas.Utils;
import com.dradaren.smallshigerente.modelos.Etiqueta;
import com.dradaren.smallshigerente.response.TagPedidoResponse;
import com.dradaren.smallshigerente.response.base.PosByDradarenApiService;
import com.dradaren.smallshigerente.response.base.RestClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DialogTag extends DialogFragment {

    /**
     * Static target of crear_json_tags; set by newInstance and shared by every instance.
     */
    static CatalogoActivity catalogo;
    /**
     * Starting tags for the editor; newInstance replaces this with the list it is given.
     */
    private static List<String> tagStrings = new ArrayList<>();
    @InjectView(R.id.tag_group)
    TagView tagGroup;
    @InjectView(R.id.edit_tag_view)
    EditTag editTag;
    CPreferencias cp;
    /**
     * Suggestions from the API; the list stays empty until the GET succeeds, so setTags shows
     * nothing before then.
     */
    private List<Etiqueta> etiquetas;

    public static DialogTag newInstance(CatalogoActivity argm, List<String> tagStringsParam) {
        DialogTag f = new DialogTag();
        catalogo = argm;
        tagStrings = tagStringsParam;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_tags, container);
        ButterKnife.inject(this, view);
        // The no-title feature must be requested before DialogFragment sets the dialog's content
        // after this method returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // declararVariables must come first: getListTagsPedido needs cp, and setTags, called from
        // the listeners, reads etiquetas.
        declararVariables();
        getListTagsPedido();
        escuchadores();

        return view;
    }


    @OnClick(R.id.guardar)
    public void pulsar_guardar() {
        // Tags are copied to the activity before dismissing, while editTag is still bound.
        crear_json_tags();
        getDialog().dismiss();
    }

    private void declararVariables() {
        cp = new CPreferencias(getActivity(), MisPreferencias.NOMBREPREFERENCIAS);
        etiquetas = new ArrayList<>();
        editTag.setTagList(tagStrings);
    }

    private void escuchadores() {
        tagGroup.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(Tag tag, int position) {
                // Only the editor changes here; the row of suggestions stays as it was.
                editTag.addTag(tag.text);
                String aux = "";
                for (int i = 0; i < editTag.getTagList().size(); i++) {
                    aux += editTag.getTagList().get(i);
                }
            }
        });

        editTag.mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke re-filters the suggestions against the editor's current text.
                setTags(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void setTags(CharSequence cs) {
        String text = cs.toString();
        ArrayList<Tag> tags = new ArrayList<>();
        for (int i = 0; i < etiquetas.size(); i++) {
            // Case-insensitive prefix match on the name. For example, typing "ca" keeps "Café" and
            // "caja" but not "Mocca", and an empty string keeps every tag.
            if (etiquetas.get(i).getNombre().toLowerCase().startsWith(text.toLowerCase())) {
                Tag tag = new Tag(etiquetas.get(i).getNombre());
                tag.radius = 10f;
                tag.layoutColor = getResources().getColor(R.color.colorPrimary);
                tag.isDeletable = false;
                tags.add(tag);
            }
        }
        // addTags appends, so the previous keystroke's suggestions are removed first.
        tagGroup.removeAll();
        tagGroup.addTags(tags);
    }

    /**
     * GET para recuperar la lista de etiquetas.
     */
    private void getListTagsPedido() {
        // Without a connection a toast is shown instead and etiquetas stays empty, so no
        // suggestions appear.
        if (Utils.comprobarConexion(getActivity())) {
            PosByDradarenApiService mApiService = RestClient.createService(PosByDradarenApiService.class,
                    cp.getString(MisPreferencias.BASE_URL));
            mApiService.getListTagsPedido(cp.getString(MisPreferencias.TOKEN), new Callback<TagPedidoResponse>() {
                @Override
                public void success(TagPedidoResponse listTagResponse, Response response) {
                    // The dialog may have been closed before the answer came.
                    if (getActivity() == null)
                        return;
                    if (listTagResponse.isStatus()) {
                        // Replaces the empty list, then setTags with "" shows every tag as a
                        // suggestion.
                        etiquetas = listTagResponse.getData().getEtiquetas();
                        //Pintamos las etiquetas.
                        setTags("");
                    } else {
                        // A token error sends the user to the main screen; any other error shows
                        // the server's message if the activity is still alive.
                        if (listTagResponse.getCode().equalsIgnoreCase(Enumerados.ERROR_TOKEN)) {
                            Utils.irPrincipal(getActivity());
                        } else {
                            if (!getActivity().isFinishing()) {
                                Utils.crearAlertaError(getActivity(), listTagResponse.getMessage());
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    //Cargo la url donde se produce el error
                    error.getUrl();
                    error.getCause();
                }
            });
        } else {
            Toast.makeText(getActivity(), getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a JSONArray of the editor's strings in order; for example, the tags "mesa" and
     * "urgente" give ["mesa","urgente"]. If editTag or its list is null, catalogo.array_tags is
     * left unchanged.
     */
    public void crear_json_tags() {

        JSONArray array_tags = new JSONArray();

        try {

            if ((editTag != null) && (editTag.getTagList() != null)) {
                for (int i = 0; i < editTag.getTagList().size(); i++) {
                    array_tags.put(editTag.getTagList().get(i));

                }

                // Replaces the activity's array outright, so tags removed in the editor are
                // dropped from it too.
                catalogo.array_tags = array_tags;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
