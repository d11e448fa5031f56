/*
 * Maps a store record from JSON into a mutable bean and copies its settings into the app's
 * preferences. Gson fills the fields through the @SerializedName keys. Every scalar arrives as a
 * String, including coordinates, ratings and "0"/"1" flags, and nested lists and objects map to
 * other model classes. The static guardarPreferenciasTienda reads a populated instance through its
 * getters and writes its values under MisPreferencias keys on the given CPreferencias. Along the
 * way it sets a few defaults, derives the user profile and turns lists back into JSON. Any key a
 * call skips keeps whatever was stored before, so only some keys are reset on each save.
 */
package com.dradaren.smallshigerente.modelos;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dradaren.smallshigerente.herramientas.CPreferencias;
import com.dradaren.smallshigerente.herramientas.Enumerados;
import com.dradaren.smallshigerente.herramientas.MisPreferencias;

import java.util.ArrayList;

public class Tienda {
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("nombre")
    private String name;
    @Expose
    @SerializedName("direccion")
    private String address;
    @Expose
    @SerializedName("descripcion")
    private String description;
    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("ruc")
    private String ruc;
    @Expose
    @SerializedName("cif")
    private String cif;
    /**
     * The JSON key "tfl" fills phone, while "tlf" fills the separate tlf field at the end. Only
     * tlf is saved to preferences, as the store phone.
     */
    @Expose
    @SerializedName("tfl")
    private String phone;
    @Expose
    @SerializedName("imagen")
    private String image;
    @SerializedName("logo")
    @Expose
    private String logo;
    /**
     * Coordinates arrive as strings and are saved as strings; nothing here parses or checks them.
     */
    @Expose
    @SerializedName("latitude")
    private String latitude;
    @Expose
    @SerializedName("longitude")
    private String longitude;
    @Expose
    @SerializedName("shop_administrator_id")
    private String shopAdministratorId;
    @Expose
    @SerializedName("rating")
    private String rating;
    @Expose
    @SerializedName("total_stars")
    private String totalStars;
    @Expose
    @SerializedName("total_veces")
    private String totalTimes;
    @Expose
    @SerializedName("recomendado")
    private String recommended;
    @Expose
    @SerializedName("hits")
    private String hits;
    @Expose
    @SerializedName("plantilla")
    private String template;
    @Expose
    @SerializedName("contado")
    private String contado;
    @Expose
    @SerializedName("contrareembolso")
    private String contrareembolso;
    @Expose
    @SerializedName("credito")
    private String credito;
    @Expose
    @SerializedName("orden")
    private String orden;
    @Expose
    @SerializedName("shop_tipos_id")
    private String shopTypesId;
    @Expose
    @SerializedName("metadata")
    private String metadata;
    @Expose
    @SerializedName("color")
    private String color;
    @Expose
    @SerializedName("code")
    private String code;
    /**
     * Filled from the JSON key "datosanonimo". When saved, only its first element is kept, as a
     * single JSON object.
     */
    @Expose
    @SerializedName("datosanonimo")
    private ArrayList<Cliente> cliente;
    @Expose
    @SerializedName("descuentos")
    private ArrayList<Descuento> descuentos;
    @Expose
    @SerializedName("propinas")
    private ArrayList<Propina> propinas;
    @Expose
    @SerializedName("token")
    private String token;
    @Expose
    @SerializedName("payment_method")
    private ArrayList<MetodoPago> payment_method;
    @Expose
    @SerializedName("configuracion")
    private Configuracion configuracion;
    @Expose
    @SerializedName("ips")
    private ArrayList<IP> ips;
    @Expose
    @SerializedName("cp")
    private String cp;
    @Expose
    @SerializedName("localidad")
    private String localidad;
    @Expose
    @SerializedName("tipo_sitio")
    private String typeSite;
    @Expose
    @SerializedName("conectar_iship")
    private String conectIship;
    @Expose
    @SerializedName("tiponegocio")
    private ArrayList<TipoNegocio> tiponegocio;
    /**
     * Only "0" or "1", in any case, is turned into the CAJA_ABIERTA boolean when saved; any other
     * value leaves that preference as it was.
     */
    @Expose
    @SerializedName("caja")
    private String caja;
    @Expose
    @SerializedName("monto")
    private String monto;
    /**
     * Supplies the employee id, pin and username, and the perfil flags that decide PERFIL_USUARIO
     * when saved.
     */
    @Expose
    @SerializedName("trabajador")
    private Trabajador trabajador;
    /**
     * Holds the ticket settings saved to preferences: decimal and thousands separators, currency
     * and its position.
     */
    @Expose
    @SerializedName("config_ticket")
    private ConfiguracionTicket config_ticket;
    @Expose
    @SerializedName("tlf")
    private String tlf;


    public String getTlf() {
        return tlf;
    }

    public void setTlf(String tlf) {
        this.tlf = tlf;
    }

    public String getCaja() {
        return caja;
    }

    public void setCaja(String caja) {
        this.caja = caja;
    }

    public String getMonto() {
        return monto;
    }

    public void setMonto(String monto) {
        this.monto = monto;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ArrayList<TipoNegocio> getTiponegocio() {
        return tiponegocio;
    }

    public void setTiponegocio(ArrayList<TipoNegocio> tiponegocio) {
        this.tiponegocio = tiponegocio;
    }

    public ArrayList<Descuento> getDescuentos() {
        return descuentos;
    }

    public void setDescuentos(ArrayList<Descuento> descuentos) {
        this.descuentos = descuentos;
    }

    public ArrayList<Propina> getPropinas() {
        return propinas;
    }

    public void setPropinas(ArrayList<Propina> propinas) {
        this.propinas = propinas;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public ArrayList<MetodoPago> getPayment_method() {
        return payment_method;
    }

    public void setPayment_method(ArrayList<MetodoPago> payment_method) {
        this.payment_method = payment_method;
    }

    public ArrayList<Cliente> getCliente() {
        return cliente;
    }

    public void setCliente(ArrayList<Cliente> cliente) {
        this.cliente = cliente;
    }

    public String getId() {
        return id;
    }

    public ArrayList<IP> getIps() {
        return ips;
    }

    public void setIps(ArrayList<IP> ips) {
        this.ips = ips;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getRuc() {
        return ruc;
    }

    public void setRuc(String ruc) {
        this.ruc = ruc;
    }

    public String getCif() {
        return cif;
    }

    public void setCif(String cif) {
        this.cif = cif;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getShopAdministratorId() {
        return shopAdministratorId;
    }

    public void setShopAdministratorId(String shopAdministratorId) {
        this.shopAdministratorId = shopAdministratorId;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getTotalStars() {
        return totalStars;
    }

    public void setTotalStars(String totalStars) {
        this.totalStars = totalStars;
    }

    public String getTotalTimes() {
        return totalTimes;
    }

    public void setTotalTimes(String totalTimes) {
        this.totalTimes = totalTimes;
    }

    public String getRecommended() {
        return recommended;
    }

    public void setRecommended(String recommended) {
        this.recommended = recommended;
    }

    public String getHits() {
        return hits;
    }

    public void setHits(String hits) {
        this.hits = hits;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getContado() {
        return contado;
    }

    public void setContado(String contado) {
        this.contado = contado;
    }

    public String getContrareembolso() {
        return contrareembolso;
    }

    public void setContrareembolso(String contrareembolso) {
        this.contrareembolso = contrareembolso;
    }

    public String getCredito() {
        return credito;
    }

    public void setCredito(String credito) {
        this.credito = credito;
    }

    public String getOrden() {
        return orden;
    }

    public void setOrden(String orden) {
        this.orden = orden;
    }

    public String getShopTypesId() {
        return shopTypesId;
    }

    public void setShopTypesId(String shopTypesId) {
        this.shopTypesId = shopTypesId;
    }

    public String getMetadata() {
        return metadata;
    }

    public void setMetadata(String metadata) {
        this.metadata = metadata;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getTypeSite() {
        return typeSite;
    }

    public void setTypeSite(String typeSite) {
        this.typeSite = typeSite;
    }

    public String getCp() {
        return cp;
    }

    public void setCp(String cp) {
        this.cp = cp;
    }

    public String getLocalidad() {
        return localidad;
    }

    public void setLocalidad(String localidad) {
        this.localidad = localidad;
    }

    public String getConectIship() {
        return conectIship;
    }

    public void setConectIship(String conectIship) {
        this.conectIship = conectIship;
    }

    public Configuracion getConfiguracion() {
        return configuracion;
    }

    public void setConfiguracion(Configuracion configuracion) {
        this.configuracion = configuracion;
    }

    public Trabajador getTrabajador() {
        return trabajador;
    }

    public void setTrabajador(Trabajador trabajador) {
        this.trabajador = trabajador;
    }

    public ConfiguracionTicket getConfig_ticket() {
        return config_ticket;
    }

    public void setConfig_ticket(ConfiguracionTicket config_ticket) {
        this.config_ticket = config_ticket;
    }

    /**
     * Both cp and tienda must be non-null: cp is read first and tienda is dereferenced unguarded
     * once the store keys are written. Nested parts (trabajador, perfil, lists, configuracion,
     * config_ticket) are null-checked before use.
     */
    public static void guardarPreferenciasTienda( CPreferencias cp, Tienda tienda){
        // A sync flag that is already stored is kept; "1" is written only when the key reads as
        // null.
        if(cp.getString(MisPreferencias.SINCRONIZACION)==null){
            cp.setString(MisPreferencias.SINCRONIZACION,"1");
        }

        // An unset interval (read as -1) or a stored 0 becomes 1, so an interval of zero can never be kept.
        if(cp.getInt(MisPreferencias.TIEMPO_SINCRONIZACION)<=0){
            cp.setInt(MisPreferencias.TIEMPO_SINCRONIZACION, 1);
        }

        // From here to CODE_TIENDA each key is written on every call with whatever the getter
        // returns, null included. The later blocks differ: they skip absent values.
        cp.setString(MisPreferencias.ID_TIENDA,tienda.getId());
        cp.setString(MisPreferencias.NOMBRE_TIENDA, tienda.getName());
        // A missing Trabajador stores null for the employee keys, like any other absent value.
        Trabajador trabajador = tienda.getTrabajador();
        cp.setString(MisPreferencias.ID_EMPLEADO, trabajador != null ? trabajador.getId() : null);
        cp.setString(MisPreferencias.PIN_EMPLEADO, trabajador != null ? trabajador.getPin() : null);
        cp.setString(MisPreferencias.NOMBRE_USUARIO, trabajador != null ? trabajador.getUsername() : null);
        cp.setString(MisPreferencias.TELEFONO_TIENDA, tienda.getTlf());
        cp.setString(MisPreferencias.DIRECCION_TIENDA, tienda.getAddress());
        cp.setString(MisPreferencias.LATITUD_TIENDA, tienda.getLatitude());
        cp.setString(MisPreferencias.LONGITUD_TIENDA, tienda.getLongitude());
        cp.setString(MisPreferencias.EMAIL_TIENDA, tienda.getEmail());
        cp.setString(MisPreferencias.RUC_TIENDA, tienda.getRuc());
        // The logo key takes image (JSON "imagen"); the logo field is not read here.
        cp.setString(MisPreferencias.LOGO_TIENDA, tienda.getImage());
        cp.setString(MisPreferencias.CODE_TIENDA,tienda.getCode());


        // The profile keys are written only when both Trabajador and its perfil exist. Otherwise
        // the earlier PIN, discount, elaboration and profile values stay.
        if(tienda.getTrabajador()!=null && tienda.getTrabajador().getPerfil()!=null){
            // TIENE_PIN stores the mkt flag itself, the same value that picks the MKT profile
            // below.
            cp.setString(MisPreferencias.TIENE_PIN, tienda.getTrabajador().getPerfil().getMkt());
            cp.setString(MisPreferencias.DESCUENTOS_EMPLEADO, tienda.getTrabajador().getPerfil().getDescuentos());
            cp.setString(MisPreferencias.ELABORACION_EMPLEADO, tienda.getTrabajador().getPerfil().getElaboracion());
            // mkt equal to "1", in any case, wins over venta and maestros, which are then not
            // looked at.
            if(tienda.getTrabajador().getPerfil().getMkt()!=null && tienda.getTrabajador().getPerfil().getMkt().equalsIgnoreCase("1")) {
                cp.setString(MisPreferencias.PERFIL_USUARIO, Enumerados.PERFIL_MKT);
            }else{
                // If venta or maestros is null, PERFIL_USUARIO is not written and keeps its
                // previous value.
                if(tienda.getTrabajador().getPerfil().getVenta()!=null && tienda.getTrabajador().getPerfil().getMaestros()!=null){
                    // Only venta "1" with maestros "0" gives the seller profile. For example,
                    // venta "1" with maestros "1", or venta "0" with maestros "0", both fall to
                    // administrator.
                    if(tienda.getTrabajador().getPerfil().getVenta().equalsIgnoreCase("1") && tienda.getTrabajador().getPerfil().getMaestros().equalsIgnoreCase("0")){
                        cp.setString(MisPreferencias.PERFIL_USUARIO, Enumerados.PERFIL_VENDEDOR);
                    }else{
                        cp.setString(MisPreferencias.PERFIL_USUARIO,Enumerados.PERFIL_ADMINISTRADOR);
                    }
                }
            }
        }

        // Only the first IP entry is used: its boleta value becomes the print IP and its factura
        // value the fiscal IP.
        if(tienda.getIps()!=null && tienda.getIps().size()>0) {
            cp.setString(MisPreferencias.IP_IMPRESION, tienda.getIps().get(0).getBoleta());
            cp.setString(MisPreferencias.IP_FISCAL, tienda.getIps().get(0).getFactura());
        }

        // Only the first business type counts, and its parent id is stored as the store type. This
        // list is null-checked like the others.
        if(tienda.getTiponegocio()!=null && tienda.getTiponegocio().size()>0) {
            cp.setString(MisPreferencias.TIPO_TIENDA, tienda.getTiponegocio().get(0).getPadre_id());
        }

        // Only the first client is serialized, as one JSON object. Discounts, tips and payment
        // methods below are each stored as a whole JSON array.
        ArrayList<Cliente> clientes = tienda.getCliente();
        // A null or empty list leaves the stored CLIENTE JSON untouched.
        if(clientes !=null && clientes.size()>0){
            Gson gson = new Gson();
            String json = gson.toJson(clientes.get(0));
            cp.setString(MisPreferencias.CLIENTE, json);
        }

        ArrayList<Descuento> descuentos = tienda.getDescuentos();
        // The same skip-on-empty rule holds here: a store with no discounts writes nothing, so any
        // DESCUENTOS array saved earlier remains.
        if(descuentos !=null && descuentos.size()>0){
            Gson gson = new Gson();
            String json = gson.toJson(descuentos);
            cp.setString(MisPreferencias.DESCUENTOS, json);
        }

        ArrayList<Propina> propinas = tienda.getPropinas();
        if(propinas !=null && propinas.size()>0){
            Gson gson = new Gson();
            String json = gson.toJson(propinas);
            cp.setString(MisPreferencias.PROPINAS, json);
        }

        // Each "0"/"1" string maps to a boolean, compared without case. A null or any other value,
        // such as "2", writes nothing.
        if(tienda.getConfiguracion()!=null){
            if(tienda.getConfiguracion().getPrinterfiscal()!=null){
                if(tienda.getConfiguracion().getPrinterfiscal().equalsIgnoreCase("0")){
                    cp.setBoolean(MisPreferencias.IMPRESION_FISCAL, false);
                }
                if(tienda.getConfiguracion().getPrinterfiscal().equalsIgnoreCase("1")){
                    cp.setBoolean(MisPreferencias.IMPRESION_FISCAL, true);
                }
            }
            if(tienda.getConfiguracion().getTieneboleta()!=null){
                if(tienda.getConfiguracion().getTieneboleta().equalsIgnoreCase("0")){
                    cp.setBoolean(MisPreferencias.BOLETA, false);
                }
                if(tienda.getConfiguracion().getTieneboleta().equalsIgnoreCase("1")){
                    cp.setBoolean(MisPreferencias.BOLETA, true);
                }
            }
        }

        // When config_ticket is absent none of these keys are written, not even the
        // CONFIGURACION_TICKET flag or the position default.
        if(tienda.getConfig_ticket()!=null){
            // CONFIGURACION_TICKET depends only on the decimal separator. A non-empty one is
            // stored and sets the flag true; null or "" sets it false, even when the other ticket
            // fields are present.
            if(tienda.getConfig_ticket().getSep_decimales()!=null&& !tienda.getConfig_ticket().getSep_decimales().equalsIgnoreCase("")){
                cp.setString(MisPreferencias.SEPARACION_DECIMALES,tienda.getConfig_ticket().getSep_decimales());
                cp.setBoolean(MisPreferencias.CONFIGURACION_TICKET,true);
            }else{
                cp.setBoolean(MisPreferencias.CONFIGURACION_TICKET,false);
            }
            // A null or empty thousands separator or currency is skipped, leaving the earlier
            // value. The currency gets its fallback after this block.
            if(tienda.getConfig_ticket().getSep_miles()!=null&&!tienda.getConfig_ticket().getSep_miles().equalsIgnoreCase("")){
                cp.setString(MisPreferencias.SEPARACION_MILES,tienda.getConfig_ticket().getSep_miles());
            }
            if(tienda.getConfig_ticket().getMoneda()!=null&&!tienda.getConfig_ticket().getMoneda().equalsIgnoreCase("")){
                cp.setString(MisPreferencias.MONEDA,tienda.getConfig_ticket().getMoneda());
            }
            // Position is the one ticket field with a default here: missing or empty becomes "1".
            if(tienda.getConfig_ticket().getPosicion()!=null&&!tienda.getConfig_ticket().getPosicion().equalsIgnoreCase("")){
                cp.setString(MisPreferencias.POSICION_MONEDA,tienda.getConfig_ticket().getPosicion());
            }else{
                cp.setString(MisPreferencias.POSICION_MONEDA,"1");
            }
        }

        ArrayList<MetodoPago> metodosPago =tienda.getPayment_method();
        // Payment methods follow the same rule: the whole list is stored as JSON only when
        // non-empty.
        if(metodosPago !=null && metodosPago.size()>0){
            Gson gson = new Gson();
            String json = gson.toJson(metodosPago);
            cp.setString(MisPreferencias.METODOS_PAGOS, json);
        }
        // Only "0" or "1" changes CAJA_ABIERTA; a null caja or any other value keeps it.
        if(tienda.getCaja()!=null){
            if(tienda.getCaja().equalsIgnoreCase("0")){
                cp.setBoolean(MisPreferencias.CAJA_ABIERTA,false);
            }
            if(tienda.getCaja().equalsIgnoreCase("1")){
                cp.setBoolean(MisPreferencias.CAJA_ABIERTA,true);
            }
        }
        // monto is stored as the raw string, and only when present.
        if(tienda.getMonto()!=null) {
            cp.setString(MisPreferencias.MONTO, tienda.getMonto());
        }
        // This runs after the ticket block, so a currency from config_ticket wins. The default
        // fills MONEDA only when nothing non-empty is stored, either from this call or from
        // before.
        if(cp.getString(MisPreferencias.MONEDA)==null || cp.getString(MisPreferencias.MONEDA).equalsIgnoreCase("")) {
            cp.setString(MisPreferencias.MONEDA, Enumerados.MONEDA_DEFECTO);
        }
        // A missing token leaves the previously saved one in place.
        if(tienda.getToken()!=null){
            cp.setString(MisPreferencias.TOKEN,tienda.getToken());
        }
    }
}
