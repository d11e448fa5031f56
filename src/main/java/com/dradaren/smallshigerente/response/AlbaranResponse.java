/*
 * Maps a JSON reply through Gson: its "data" array becomes a list of DataAlbaran, and every other
 * field comes from BaseResponse.
 */
package com.dradaren.smallshigerente.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dradaren.smallshigerente.modelos.DataAlbaran;
import com.dradaren.smallshigerente.response.base.BaseResponse;

import java.util.ArrayList;

public class AlbaranResponse extends BaseResponse {
    @SerializedName("data")
    @Expose
    private ArrayList<DataAlbaran> dataAlbaran;

    /**
     * Returns the list Gson built; it is null if the JSON lacked "data" or held null there.
     */
    public ArrayList<DataAlbaran> getDataAlbaran() {
        return dataAlbaran;
    }

    public void setDataAlbaran(ArrayList<DataAlbaran> dataAlbaran) {
        this.dataAlbaran = dataAlbaran;
    }
}
