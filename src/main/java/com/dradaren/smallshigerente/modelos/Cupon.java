/*
 * Holds one Cupon record filled by Gson from the annotated JSON keys. Every exposed field is a
 * string except pro_restringidos, which is a list of strings. Two float fields,
 * importeDescuentoCupon and sumatorioImporte, have no annotations: they start at 0 and get values
 * from their setters or from same-package code, and a Gson built to require @Expose neither reads
 * nor writes them. Each accessor reads or writes its field directly with no checks. The class
 * implements Serializable, and String and ArrayList are serializable too, so a whole coupon, list
 * included, can go through Java serialization.
 */
package com.dradaren.smallshigerente.modelos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Cupon implements Serializable{

    /**
     * Like every string field here, this one receives a JSON number as its text, and a missing key
     * leaves it null, so any caller that parses it must handle both cases.
     */
    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("imagen")
    private String imagen;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("id_customer")
    private String id_customer;

    @Expose
    @SerializedName("description")
    private String description;

    /**
     * Quantities and amounts from here down are kept as text. For example, a JSON value 5 arrives
     * as "5" and needs Integer.parseInt("5") to become 5. Non-numeric text or null makes that
     * parse throw.
     */
    @Expose
    @SerializedName("quantity")
    private String quantity;

    @Expose
    @SerializedName("quantity_per_user")
    private String quantity_per_user;

    @Expose
    @SerializedName("code")
    private String code;

    @Expose
    @SerializedName("minimum_amount")
    private String minimum_amount;

    @Expose
    @SerializedName("minimum_amount_tax")
    private String minimum_amount_tax;

    @Expose
    @SerializedName("minimum_amount_shipping")
    private String minimum_amount_shipping;

    @Expose
    @SerializedName("reduction_percent")
    private String reduction_percent;

    @Expose
    @SerializedName("reduction_amount")
    private String reduction_amount;

    @Expose
    @SerializedName("reduction_tax")
    private String reduction_tax;

    @Expose
    @SerializedName("reduction_currency")
    private String reduction_currency;

    @Expose
    @SerializedName("reduction_product")
    private String reduction_product;

    @Expose
    @SerializedName("reduction_exclude_special")
    private String reduction_exclude_special;

    @Expose
    @SerializedName("tipoapli")
    private String tipoapli;

    /**
     * This is text, not a boolean, so a check must compare strings against whatever values the
     * JSON source sends.
     */
    @Expose
    @SerializedName("active")
    private String active;

    /**
     * Dates in this class stay as unparsed strings, and no format is enforced here.
     */
    @Expose
    @SerializedName("date_add")
    private String date_add;

    @Expose
    @SerializedName("date_upd")
    private String date_upd;

    @Expose
    @SerializedName("qr")
    private String qr;

    @Expose
    @SerializedName("date_from")
    private String date_from;

    @Expose
    @SerializedName("date_to")
    private String date_to;

    float importeDescuentoCupon;

    /**
     * Gson builds a new ArrayList from a JSON array of strings. An absent key leaves null, so
     * check for null before iterating.
     */
    @Expose
    @SerializedName("pro_restringidos")
    private ArrayList<String> pro_restringidos;

    @Expose
    @SerializedName("uso_parcial")
    private String uso_parcial;

    /**
     * This field is unannotated like importeDescuentoCupon, starts at 0.0f, and changes only
     * through setSumatorioImporte or same-package code.
     */
    float sumatorioImporte;


    public float getSumatorioImporte() {
        return sumatorioImporte;
    }

    public void setSumatorioImporte(float sumatorioImporte) {
        this.sumatorioImporte = sumatorioImporte;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId_customer() {
        return id_customer;
    }

    public void setId_customer(String id_customer) {
        this.id_customer = id_customer;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getQuantity_per_user() {
        return quantity_per_user;
    }

    public void setQuantity_per_user(String quantity_per_user) {
        this.quantity_per_user = quantity_per_user;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMinimum_amount() {
        return minimum_amount;
    }

    public void setMinimum_amount(String minimum_amount) {
        this.minimum_amount = minimum_amount;
    }

    public String getMinimum_amount_tax() {
        return minimum_amount_tax;
    }

    public void setMinimum_amount_tax(String minimum_amount_tax) {
        this.minimum_amount_tax = minimum_amount_tax;
    }

    public String getMinimum_amount_shipping() {
        return minimum_amount_shipping;
    }

    public void setMinimum_amount_shipping(String minimum_amount_shipping) {
        this.minimum_amount_shipping = minimum_amount_shipping;
    }

    public String getReduction_percent() {
        return reduction_percent;
    }

    public void setReduction_percent(String reduction_percent) {
        this.reduction_percent = reduction_percent;
    }

    public String getReduction_amount() {
        return reduction_amount;
    }

    public void setReduction_amount(String reduction_amount) {
        this.reduction_amount = reduction_amount;
    }

    public String getReduction_tax() {
        return reduction_tax;
    }

    public void setReduction_tax(String reduction_tax) {
        this.reduction_tax = reduction_tax;
    }

    public String getReduction_currency() {
        return reduction_currency;
    }

    public void setReduction_currency(String reduction_currency) {
        this.reduction_currency = reduction_currency;
    }

    public String getReduction_product() {
        return reduction_product;
    }

    public void setReduction_product(String reduction_product) {
        this.reduction_product = reduction_product;
    }

    public String getReduction_exclude_special() {
        return reduction_exclude_special;
    }

    public void setReduction_exclude_special(String reduction_exclude_special) {
        this.reduction_exclude_special = reduction_exclude_special;
    }

    public String getTipoapli() {
        return tipoapli;
    }

    public void setTipoapli(String tipoapli) {
        this.tipoapli = tipoapli;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getDate_add() {
        return date_add;
    }

    public void setDate_add(String date_add) {
        this.date_add = date_add;
    }

    public String getDate_upd() {
        return date_upd;
    }

    public void setDate_upd(String date_upd) {
        this.date_upd = date_upd;
    }

    /**
     * Returns the stored list itself, so adding or removing items through the result changes this
     * coupon.
     */
    public ArrayList<String> getPro_restringidos() {
        return pro_restringidos;
    }

    /**
     * Stores the caller's list without copying it, so later changes to that list show through this
     * coupon.
     */
    public void setPro_restringidos(ArrayList<String> pro_restringidos) {
        this.pro_restringidos = pro_restringidos;
    }

    public String getUso_parcial() {
        return uso_parcial;
    }

    public void setUso_parcial(String uso_parcial) {
        this.uso_parcial = uso_parcial;
    }

    /**
     * Returns 0.0f if neither the setter nor same-package code has assigned a value.
     */
    public float getImporteDescuentoCupon() {
        return importeDescuentoCupon;
    }

    public void setImporteDescuentoCupon(float importeDescuentoCupon) {
        this.importeDescuentoCupon = importeDescuentoCupon;
    }

    public String getImagen() {
        return imagen;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    public String getDate_from() {
        return date_from;
    }

    public void setDate_from(String date_from) {
        this.date_from = date_from;
    }

    public String getDate_to() {
        return date_to;
    }

    public void setDate_to(String date_to) {
        this.date_to = date_to;
    }

    public String getQr() {
        return qr;
    }

    public void setQr(String qr) {
        this.qr = qr;
    }
}
