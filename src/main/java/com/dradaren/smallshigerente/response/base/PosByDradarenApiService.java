/*
 * Declares the HTTP endpoints the point-of-sale app calls on its backend, as a Retrofit 1
 * interface that a RestAdapter turns into a working client. The endpoints cover cash opening and
 * closing, staff accounts, catalogue, clients, orders and their payment, budgets and gift lists,
 * coupons, reservation setup, ticket printing and money movements. Every method returns void and
 * takes a Callback as its last parameter, so the request runs asynchronously and the reply body is
 * converted into that Callback's generic response type. Most calls carry a session string named
 * token or tokencrm on the wire, as a query value, form field or multipart part depending on the
 * endpoint. The interface holds no state and enforces no call order.
 */
package com.dradaren.smallshigerente.response.base;

import com.dradaren.smallshigerente.response.AperturaCajaResponse;
import com.dradaren.smallshigerente.response.BoletaResponse;
import com.dradaren.smallshigerente.response.CategoriaDownloadResponse;
import com.dradaren.smallshigerente.response.CategoriaResponse;
import com.dradaren.smallshigerente.response.CierreCajaResponse;
import com.dradaren.smallshigerente.response.ClienteResponse;
import com.dradaren.smallshigerente.response.CrearCategoriaResponse;
import com.dradaren.smallshigerente.response.CrearImpuestoResponse;
import com.dradaren.smallshigerente.response.CrearProfesionalResponse;
import com.dradaren.smallshigerente.response.CuponResponse;
import com.dradaren.smallshigerente.response.DatosCierreCajaResponse;
import com.dradaren.smallshigerente.response.FacturaResponse;
import com.dradaren.smallshigerente.response.ImpuestoResponse;
import com.dradaren.smallshigerente.response.ListaBodaResponse;
import com.dradaren.smallshigerente.response.LoginResponse;
import com.dradaren.smallshigerente.response.MensajesCocinaResponse;
import com.dradaren.smallshigerente.response.MesasResponse;
import com.dradaren.smallshigerente.response.MovimientoResponse;
import com.dradaren.smallshigerente.response.NotaResponse;
import com.dradaren.smallshigerente.response.NumReservasResponse;
import com.dradaren.smallshigerente.response.PagoSmallshiResponse;
import com.dradaren.smallshigerente.response.PedidoResponse;
import com.dradaren.smallshigerente.response.PerfilResponse;
import com.dradaren.smallshigerente.response.PrintVentaResponse;
import com.dradaren.smallshigerente.response.ProductoDownloadResponse;
import com.dradaren.smallshigerente.response.ProductoEditarResponse;
import com.dradaren.smallshigerente.response.ProductosResponse;
import com.dradaren.smallshigerente.response.ProfesionalResponse;
import com.dradaren.smallshigerente.response.PromoResponse;
import com.dradaren.smallshigerente.response.ProveedorResponse;
import com.dradaren.smallshigerente.response.ReservasResponse;
import com.dradaren.smallshigerente.response.TagPedidoResponse;
import com.dradaren.smallshigerente.response.TarjetaRegaloResponse;
import com.dradaren.smallshigerente.response.UserResponse;
import com.dradaren.smallshigerente.response.VentasResponse;

import retrofit.Callback;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

/**
 * Each path is relative to the endpoint set on the RestAdapter. The name sent for every parameter
 * comes from its annotation, not from the Java parameter name, so renaming a Java parameter
 * changes nothing on the wire, while editing an annotation value does. Every value is a String, so
 * callers format numbers, dates and JSON themselves. Two String parameters swapped at a call site
 * still compile and silently send values under the wrong names.
 */
public interface PosByDradarenApiService {

    // PETICIONES GET
    @GET("/caja/datoscierrebiz")
    public void getImportesCaja(@Query("token") String tokencrm,
                                Callback<DatosCierreCajaResponse> response);
    /**
     * Sends only the session value, as the token query parameter. The Java parameter is named
     * tokencrm but the wire name stays token; getImpuestos does the reverse.
     */
    @GET("/registro/listarPerfiles")
    public void getPerfiles(@Query("token") String tokencrm,
                            Callback<PerfilResponse> response);
    /**
     * Same shape as getPerfiles: a single token query parameter, with the reply parsed into
     * UserResponse.
     */
    @GET("/registro/listarUser")
    public void getUsuarios(@Query("token") String tokencrm,
                            Callback<UserResponse> response);
    /**
     * In Retrofit 1 a null query value is left out of the URL. Passing null for quieroTodos or bot
     * therefore drops that parameter entirely instead of sending it empty.
     */
    @GET("/producto/listCategoria")
    void getCategorias(@Query("token") String token, @Query("quieroTodos") String qTodos,
                       @Query("bot") String app, Callback<CategoriaResponse> response);
    /**
     * Paged catalogue download. pagina, fecha and nregistro are passed through as raw strings, so
     * the caller owns the page counter, the page size and the date text. Nothing here loops over
     * pages; each page is a separate call.
     */
    @GET("/producto/listadoModproduct")
    public void getDescargarProductos(@Query("token") String token,
                                      @Query("pagina") String pagina,
                                      @Query("fecha") String fecha,
                                      @Query("nregistro") String nRegistro,
                                      Callback<ProductoDownloadResponse> response);
    /**
     * Uses the same token and fecha query names as getDescargarProductos but sends no paging
     * parameters. Each call therefore yields a single CategoriaDownloadResponse.
     */
    @GET("/producto/classproductos")
    public void getDescargarCategorias(@Query("token") String token,
                                       @Query("fecha") String fecha,
                                       Callback<CategoriaDownloadResponse> response);
    /**
     * categoria_id comes first and token second, the reverse of most methods in this interface.
     * Both are Strings, so passing them the other way round compiles without complaint.
     */
    @GET("/producto/listByCategoria")
    void getProductos(@Query("categoria_id") String categoria_id, @Query("token") String token,
                      @Query("pagina") String pagina, @Query("quieroTodos") String qTodos,
                      Callback<ProductosResponse> response);
    /**
     * Unpaged client list. getClientesPau requests the same ClienteResponse type with paging
     * values added.
     */
    @GET("/cliente/lista")
    void getClientes(@Query("token") String token, Callback<ClienteResponse> response);
    /**
     * pagina and nregistro go out in declaration order after the token. For example, pagina "2"
     * and nregistro "50" give a query ending in pagina=2&nregistro=50.
     */
    @GET("/cliente/listaClientesPau")
    void getClientesPau(@Query("token") String token, @Query("pagina") String pagina,
                        @Query("nregistro") String nRegistro, Callback<ClienteResponse> response);
    /**
     * Only the token is sent. No phone number or other lookup key appears among the parameters, so
     * this call supplies nothing to select a particular client by.
     */
    @GET("/libpago/clientelib/getClienteBytTf")
    void getClienteXTlf(@Query("token") String token, Callback<ClienteResponse> response);
    /**
     * Free-text search. Retrofit URL-encodes texto into the query string, so spaces and accented
     * letters typed by the user are escaped rather than breaking the URL.
     */
    @GET("/cliente/listByContentText")
    void getSearchClientes(@Query("token") String token, @Query("texto") String texto,
                           Callback<ClienteResponse> response);
    /**
     * Here the wire name is tokencrm even though the Java parameter is named token. A session
     * value sent as token would not fill this parameter.
     */
    @GET("/valepanama/listImpuestos")
    void getImpuestos(@Query("tokencrm") String token, Callback<ImpuestoResponse> response);
    /**
     * Despite the method name, the request goes to /producto/getdatospro with a codigo query
     * value, and the body is parsed as TarjetaRegaloResponse.
     */
    @GET("/producto/getdatospro")
    public void getTarjetaRegalo(@Query("token") String token, @Query("codigo") String codigo,
                                 Callback<TarjetaRegaloResponse> response);
    /**
     * Cancellation is a GET whose details (pedido_id, formap, ntarjeta) travel in the query
     * string. A null ntarjeta is omitted from the URL in Retrofit 1, so a call without a card
     * number can pass null.
     */
    @GET("/pedido/anularTicket")
    void getAnularPedido(@Query("token") String token, @Query("pedido_id") String pedido_id,
                         @Query("formap") String formap, @Query("ntarjeta") String ntarjeta,
                         Callback<BaseResponse> response);
    /**
     * Reads /poslista/listxid by id but parses the reply with PedidoResponse, the same type that
     * the order listing, creation and update calls use.
     */
    @GET("/poslista/listxid")
    void getProductosLista(@Query("token") String token, @Query("id") String id,
                           Callback<PedidoResponse> response);
    /**
     * Each filter is a separate query value. Passing null for any of pclave, estado, fecha,
     * shop_mesa_id or client_id leaves that parameter out of the URL, so this one method covers
     * several filtered listings. For example, estado set with everything else null sends only
     * token and estado.
     */
    @GET("/pedido/listFull")
    void getListPedidos(@Query("token") String token, @Query("pclave") String pclave,
                        @Query("estado") String estado, @Query("fecha") String fecha,
                        @Query("shop_mesa_id") String shop_mesa_id, @Query("client_id") String client_id,
                        Callback<PedidoResponse> response);
    /**
     * Sends a product_id query value and parses the reply as ProfesionalResponse, the same type
     * getProfesionales and postEditarProfesional return.
     */
    @GET("/pedido/trabajadorServicio")
    public void getTrabajadoresServicio(@Query("token") String token, @Query("product_id") String product_id,
                                 Callback<ProfesionalResponse> response);

    /**
     * Only the token is sent. The Callback parameter is named callback rather than response, but
     * Retrofit treats it the same way as the last argument.
     */
    @GET("/pedido/dameetiqueta")
    public void getListTagsPedido(@Query("token") String token,
                                  Callback<TagPedidoResponse> callback);

    /**
     * The Java parameter app is sent under the wire name quieroTodos, the same flag name used by
     * getCategorias and getProductos.
     */
    @GET("/cupon/cuponesNegocio")
    void getCupones(@Query("token") String token, @Query("quieroTodos") String app,
                    Callback<CuponResponse> response);

    /**
     * Looks up one coupon by its code query value. The reply type is the same CuponResponse that
     * the full coupon list uses.
     */
    @GET("/cupon/getCuponNegocio")
    void getCuponNegocio(@Query("token") String token, @Query("code") String code,
                         Callback<CuponResponse> response);

    /**
     * Despite the method name, the path is /pedido/mesasRestaurante and the body is parsed as
     * MesasResponse. Kitchen messages are read by getListMensajesCocina instead.
     */
    @GET("/pedido/mesasRestaurante")
    void getMensajesRestaurante(@Query("token") String token,
                                        Callback<MesasResponse> response);

    /**
     * Kitchen messages listed here are removed one at a time through postBorrarMensajeCocina,
     * which needs both the message id and the order id.
     */
    @GET("/pedido/mensajesCocina")
    void getListMensajesCocina(@Query("token") String token,
                                        Callback<MensajesCocinaResponse> response);

    /** GET RESERVAS **/

    @GET("/reservas/getHorarios")
    public void getHorarios(@Query("token") String token,
                            Callback<ReservasResponse> response);

    /**
     * Lists professionals into ProfesionalResponse. Like the other reservation GETs, it sends the
     * session as token, whereas every reservation POST in this interface names it tokencrm.
     */
    @GET("/reservas/listProfesionales")
    public void getProfesionales(@Query("token") String token,
                            Callback<ProfesionalResponse> response);

    /**
     * No date parameter is sent, so this call cannot choose which days are counted; only the token
     * goes out.
     */
    @GET("/reservas/getNumReservasXDia")
    public void getReservasXdia(@Query("token") String token,
                                 Callback<NumReservasResponse> response);

    /** GET VALEPANAMA **/

    @GET("/valepanama/listVentasXDia")
    public void getVentasXDia(@Query("tokencrm") String token,
                            Callback<VentasResponse> response);

    /**
     * Checks a pclave query value under /listanovios. The answer comes back only as a
     * BaseResponse, with no dedicated result type.
     */
    @GET("/listanovios/existeClave")
    public void getExisteClave(@Query("token") String token, @Query("pclave") String pclave,
                               Callback<BaseResponse> response);

    /**
     * Paging here uses pag and totalxp, not the pagina and nregistro names used elsewhere. None of
     * the /movimientos calls in this interface declares a token parameter.
     */
    @GET("/movimientos/misMovimientos")
    public void getMovimientos(@Query("pag") String pag, @Query("totalxp") String totalxp,
                               @Query("fecha") String fecha, Callback<MovimientoResponse> response);

    /**
     * The only method here whose sole parameter is the Callback. It reads /movimientos/misDatos
     * and parses the reply as ProveedorResponse.
     */
    @GET("/movimientos/misDatos")
    public void getProveedores(Callback<ProveedorResponse> response);

    /** DELETE **/

    @DELETE("/movimientos/delMovimiento/{id}")
    public void delMovimientos(@Path("id") String id, Callback<BaseResponse> response);

    /** PUT **/

    @FormUrlEncoded
    @PUT("/pos/login")
    void putLoginUser (@Field("username") String username,
                       @Field("password") String password,
                       Callback<LoginResponse> response);
    /**
     * Movement update by PUT. Retrofit 1 URL-encodes the id into the path and rejects a null id
     * with an IllegalArgumentException before sending. The remaining values are form fields in the
     * same order as postNewMovimiento, so call sites for the two can share their argument lists.
     */
    @FormUrlEncoded
    @PUT("/movimientos/modMovimiento/{id}")
    public void putModificarMovimientos(@Path("id") String id,
                                           @Field("fecha") String fecha,
                                           @Field("tipo") String tipo,
                                           @Field("descripcion") String descripcion,
                                           @Field("total") String total,
                                           @Field("item_id") String item_id,
                                           @Field("proveedor_id") String proveedor_id,
                                           Callback<BaseResponse> response);

    /** POST **/
    @FormUrlEncoded
    @POST("/movimientos/newMovimiento")
    public void postNewMovimiento(@Field("fecha") String fecha,
                                  @Field("tipo") String tipo,
                                  @Field("descripcion") String descripcion,
                                  @Field("total") String total,
                                  @Field("item_id") String item_id,
                                  @Field("proveedor_id") String proveedor_id,
                                  Callback<BaseResponse> response);

    /**
     * Closing takes real, descuadre and observaciones in that order, while postAbrirCaja takes
     * saldo, observaciones and real. Arguments copied from one call site to the other would send
     * values under the wrong field names without any compile error.
     */
    @FormUrlEncoded
    @POST("/caja/newcierre2")
    public void postCerraCaja(@Field("token") String token,
                              @Field("real") String real,
                              @Field("descuadre") String descuadre,
                              @Field("observaciones") String observaciones,
                              Callback<CierreCajaResponse> response);
    /**
     * Opening reply is parsed into AperturaCajaResponse, and real is the last form field here
     * rather than the first.
     */
    @FormUrlEncoded
    @POST("/caja/newapertura2")
    public void postAbrirCaja(@Field("token") String token,
                              @Field("saldo") String saldo,
                              @Field("observaciones") String observaciones,
                              @Field("real") String real,
                              Callback<AperturaCajaResponse> response);

    /**
     * Sends the old and new passwords together with email, admin and idEmpleado as form fields.
     * Retrofit 1 drops null fields from a form body, so the server receives only the values passed
     * as non-null.
     */
    @FormUrlEncoded
    @POST("/registro/cambiarPwd")
    public void postCambiarPwd(@Field("token") String token,
                              @Field("antigua") String antigua,
                              @Field("nueva") String nueva,
                              @Field("email") String email,
                              @Field("admin") String admin,
                               @Field("idEmpleado") String idEmpleado,
                              Callback<BaseResponse> response);

    /**
     * Edits the account given by idusuario. This call has no password field; passwords change only
     * through postCambiarPwd.
     */
    @FormUrlEncoded
    @POST("/registro/editarDatosUser")
    public void postEditarDatosUser(@Field("token") String token,
                               @Field("idusuario") String idusuario,
                               @Field("usuario") String usuario,
                               @Field("activo") String activo,
                               @Field("pin") String pin,
                               @Field("perfil") String perfil,
                               Callback<BaseResponse> response);

    /**
     * Creates an account from usuario, password, pin and perfil. activo is not sent on creation;
     * it is only set through postEditarDatosUser.
     */
    @FormUrlEncoded
    @POST("/registro/crearUser")
    public void postCrearUser(@Field("token") String token,
                              @Field("usuario") String usuario,
                              @Field("password") String password,
                              @Field("pin") String pin,
                              @Field("perfil") String perfil,
                              Callback<BaseResponse> response);

    /**
     * Order creation sends 23 form fields. The first 18, from token to pclave, match
     * postCrearPresupuesto and postListaBoda name for name and in the same order, and this call
     * adds latitud, longitud, acupones, shop_mesa_id and ncomensales. Composite values such as
     * detallesPedido, impuestos and acupones are single strings, so the caller must serialise them
     * before the call.
     */
    @FormUrlEncoded
    @POST("/pedido/newpedido3")
    public void postCrearPedido(@Field("token") String token,
                                @Field("baseImponible") String baseImponible,
                                @Field("total") String total,
                                @Field("idCliente") String idCliente,
                                @Field("formaEntrega") String formaEntrega,
                                @Field("detallesPedido") String detallesPedido,
                                @Field("tipocliente") String tipocliente,
                                @Field("dtoaplicado") String dtoaplicado,
                                @Field("pordto") String pordto,
                                @Field("proaplicada") String proaplicada,
                                @Field("porpropina") String porpropina,
                                @Field("pclaves") String pclaves,
                                @Field("iddto") String iddto,
                                @Field("idpropina") String idpropina,
                                @Field("impuestos") String impuestos,
                                @Field("observaciones") String observaciones,
                                @Field("usuariopos") String usuariopos,
                                @Field("pclave") String pclave,
                                @Field("latitud") String latitud,
                                @Field("longitud") String longitud,
                                @Field("acupones") String acupones,
                                @Field("shop_mesa_id") String shop_mesa_id,
                                @Field("ncomensales") String ncomensales,
                                Callback<PedidoResponse> response);

    /**
     * Splitting sends two parallel groups. The first is token plus twelve unprefixed fields; the
     * second has the same twelve names with a mod_ prefix, in the same order, plus mod_id. mod_id
     * is the only id field sent. Note that detallesPedido comes before idCliente here, unlike
     * postCrearPedido, so arguments cannot be reused positionally between the two.
     */
    @FormUrlEncoded
    @POST("/pedido/dividirpedido")
    public void postDividirPedido(@Field("token") String token,
                                  @Field("baseImponible") String baseImponible,
                                  @Field("total") String total,
                                  @Field("detallesPedido") String detallesPedido,
                                  @Field("idCliente") String idCliente,
                                  @Field("tipocliente") String tipocliente,
                                  @Field("iddto") String iddto,
                                  @Field("pordto") String pordto,
                                  @Field("dtoaplicado") String dtoaplicado,
                                  @Field("idpropina") String idpropina,
                                  @Field("porpropina") String porpropina,
                                  @Field("proaplicada") String proaplicada,
                                  @Field("impuestos") String impuestos,
                                  @Field("mod_id") String mod_id,
                                  @Field("mod_baseImponible") String mod_baseImponible,
                                  @Field("mod_total") String mod_total,
                                  @Field("mod_detallesPedido") String mod_detallesPedido,
                                  @Field("mod_idCliente") String mod_idCliente,
                                  @Field("mod_tipocliente") String mod_tipocliente,
                                  @Field("mod_iddto") String mod_iddto,
                                  @Field("mod_pordto") String mod_pordto,
                                  @Field("mod_dtoaplicado") String mod_dtoaplicado,
                                  @Field("mod_idpropina") String mod_idpropina,
                                  @Field("mod_porpropina") String mod_porpropina,
                                  @Field("mod_proaplicada") String mod_proaplicada,
                                  @Field("mod_impuestos") String mod_impuestos,
                                  Callback<BaseResponse> response);

    /**
     * Records one partial payment against the order id. tipoPago, entregado, cambio, suma, propina
     * and ntarjeta are all strings, so amounts must be formatted by the caller. A null ntarjeta is
     * dropped from the form.
     */
    @FormUrlEncoded
    @POST("/pedido/pedidoPagoParte")
    public void postNewPedidoPagoParte(@Field("token") String token,
                                       @Field("id") String id,
                                       @Field("tipoPago") String tipoPago,
                                       @Field("entregado") String entregado,
                                       @Field("cambio") String cambio,
                                       @Field("suma") String suma,
                                       @Field("propina") String propina,
                                       @Field("ntarjeta") String ntarjeta,
                                       Callback<BaseResponse> response);

    /**
     * Requests a payment for order id through /pedido/solicitudPagoSmallshi, sending terminal,
     * total, gcmorigen, app, user and pwd as form fields. The reply is parsed into
     * PagoSmallshiResponse rather than BaseResponse.
     */
    @FormUrlEncoded
    @POST("/pedido/solicitudPagoSmallshi")
    public void postNewPedidoSmallshi(@Field("token") String token,
                                       @Field("id") String id,
                                       @Field("tpterminal") String tpterminal,
                                       @Field("total") String total,
                                       @Field("gcmorigen") String gcmorigen,
                                       @Field("app") String app,
                                       @Field("user") String user,
                                       @Field("pwd") String pwd,
                                      Callback<PagoSmallshiResponse> response);

    /**
     * Delivery request with origin fields prefixed ori_ and destination fields prefixed des_, and
     * no token. ori_telefono and des_telefono sit near the end rather than beside their groups, so
     * the argument order at a call site must follow this declaration, not the grouping.
     */
    @FormUrlEncoded
    @POST("/iship/newpedido")
    public void postNewPedidoIship(@Field("ori_nombre") String ori_nombre,
                                   @Field("user_id") String user_id,
                                   @Field("ori_direccion") String ori_direccion,
                                   @Field("ori_lat") String ori_lat,
                                   @Field("ori_lon") String ori_lon,
                                   @Field("ori_corregimiento") String ori_corregimiento,
                                   @Field("ori_email") String ori_email,
                                   @Field("tran_tipo") String tran_tipo,
                                   @Field("tran_detalle") String tran_detalle,
                                   @Field("des_nombre") String des_nombre,
                                   @Field("des_direccion") String des_direccion,
                                   @Field("des_lat") String des_lat,
                                   @Field("des_lon") String des_lon,
                                   @Field("des_corregimiento") String des_corregimiento,
                                   @Field("des_email") String des_email,
                                   @Field("ori_telefono") String ori_telefono,
                                   @Field("des_telefono") String des_telefono,
                                   @Field("tipopedidobus") String tipopedidobus,
                                   @Field("pedidobus_id") String pedidobus_id,
                                   Callback<BaseResponse> response);

    /**
     * Changes only the estado of order id, and no token field is declared.
     */
    @FormUrlEncoded
    @POST("/pedido/estadoPedido")
    public void postUpdateEstadoPedido(@Field("id") String id,
                                       @Field("estado") String estado,
                                       Callback<BaseResponse> response);

    /**
     * Update sends id first, then the same 18 fields as postCrearPedido, followed by acupones,
     * shop_mesa_id and ncomensales. latitud and longitud are not part of an update, so a location
     * set on creation cannot be changed through this call.
     */
    @FormUrlEncoded
    @POST("/pedido/update")
    public void postUpdatePedido(@Field("id") String id,
                                 @Field("token") String token,
                                 @Field("baseImponible") String baseImponible,
                                 @Field("total") String total,
                                 @Field("idCliente") String idCliente,
                                 @Field("formaEntrega") String formaEntrega,
                                 @Field("detallesPedido") String detallesPedido,
                                 @Field("tipocliente") String tipocliente,
                                 @Field("dtoaplicado") String dtoaplicado,
                                 @Field("pordto") String pordto,
                                 @Field("proaplicada") String proaplicada,
                                 @Field("porpropina") String porpropina,
                                 @Field("pclaves") String pclaves,
                                 @Field("iddto") String iddto,
                                 @Field("idpropina") String idpropina,
                                 @Field("impuestos") String impuestos,
                                 @Field("observaciones") String observaciones,
                                 @Field("usuariopos") String usuariopos,
                                 @Field("pclave") String pclave,
                                 @Field("acupones") String acupones,
                                 @Field("shop_mesa_id") String shop_mesa_id,
                                 @Field("ncomensales") String ncomensales,
                                 Callback<PedidoResponse> response);

    /**
     * Deletes an order by id, with the session sent as the token form field.
     */
    @FormUrlEncoded
    @POST("/pedido/eliminarPedido")
    public void postEliminarPedido(@Field("token") String token,
                                   @Field("id") String id,
                                   Callback<BaseResponse> response);

    /**
     * Removing a kitchen message needs both id_mensaje_cocina and pedidos_id; a null for either is
     * dropped from the form body.
     */
    @FormUrlEncoded
    @POST("/pedido/borrarMensajeCocina")
    public void postBorrarMensajeCocina(@Field("token") String token,
                                   @Field("id_mensaje_cocina") String id_mensaje_cocina,
                                   @Field("pedidos_id") String pedidos_id,
                                   Callback<BaseResponse> response);

    /**
     * Posts the same 18 leading fields as postCrearPedido, in the same order, to /presupuesto. The
     * reply is a BaseResponse instead of PedidoResponse.
     */
    @FormUrlEncoded
    @POST("/presupuesto/newpresupuesto")
    public void postCrearPresupuesto(@Field("token") String token,
                                                @Field("baseImponible") String baseImponible,
                                                @Field("total") String total,
                                                @Field("idCliente") String idCliente,
                                                @Field("formaEntrega") String formaEntrega,
                                                @Field("detallesPedido") String detallesPedido,
                                                @Field("tipocliente") String tipocliente,
                                                @Field("dtoaplicado") String dtoaplicado,
                                                @Field("pordto") String pordto,
                                                @Field("proaplicada") String proaplicada,
                                                @Field("porpropina") String porpropina,
                                                @Field("pclaves") String pclaves,
                                                @Field("iddto") String iddto,
                                                @Field("idpropina") String idpropina,
                                                @Field("impuestos") String impuestos,
                                                @Field("observaciones") String observaciones,
                                                @Field("usuariopos") String usuariopos,
                                                @Field("pclave") String pclave,
                                                Callback<BaseResponse> response);

    /**
     * Follows postUpdatePedido's layout of id then 18 fields, but stops at pclave, with no coupon,
     * table or diner fields.
     */
    @FormUrlEncoded
    @POST("/presupuesto/update")
    public void postUpdatePresupuesto(@Field("id") String id,
                                 @Field("token") String token,
                                 @Field("baseImponible") String baseImponible,
                                 @Field("total") String total,
                                 @Field("idCliente") String idCliente,
                                 @Field("formaEntrega") String formaEntrega,
                                 @Field("detallesPedido") String detallesPedido,
                                 @Field("tipocliente") String tipocliente,
                                 @Field("dtoaplicado") String dtoaplicado,
                                 @Field("pordto") String pordto,
                                 @Field("proaplicada") String proaplicada,
                                 @Field("porpropina") String porpropina,
                                 @Field("pclaves") String pclaves,
                                 @Field("iddto") String iddto,
                                 @Field("idpropina") String idpropina,
                                 @Field("impuestos") String impuestos,
                                 @Field("observaciones") String observaciones,
                                 @Field("usuariopos") String usuariopos,
                                 @Field("pclave") String pclave,
                                 Callback<BaseResponse> response);

    /**
     * Same 18 fields again, posted to /listanovios/newlistanovios, with the reply parsed as
     * ListaBodaResponse. getExisteClave queries the same /listanovios area with a pclave value.
     */
    @FormUrlEncoded
    @POST("/listanovios/newlistanovios")
    public void postListaBoda(@Field("token") String token,
                                   @Field("baseImponible") String baseImponible,
                                   @Field("total") String total,
                                   @Field("idCliente") String idCliente,
                                   @Field("formaEntrega") String formaEntrega,
                                   @Field("detallesPedido") String detallesPedido,
                                   @Field("tipocliente") String tipocliente,
                                   @Field("dtoaplicado") String dtoaplicado,
                                   @Field("pordto") String pordto,
                                   @Field("proaplicada") String proaplicada,
                                   @Field("porpropina") String porpropina,
                                   @Field("pclaves") String pclaves,
                                   @Field("iddto") String iddto,
                                   @Field("idpropina") String idpropina,
                                   @Field("impuestos") String impuestos,
                                   @Field("observaciones") String observaciones,
                                   @Field("usuariopos") String usuariopos,
                                   @Field("pclave") String pclave,
                                   Callback<ListaBodaResponse> response);

    /**
     * Gift-list update takes id followed by the same 18 fields as postListaBoda, the same layout
     * as postUpdatePresupuesto.
     */
    @FormUrlEncoded
    @POST("/listanovios/update")
    public void postUpdateListaNovios(@Field("id") String id,
                                      @Field("token") String token,
                                      @Field("baseImponible") String baseImponible,
                                      @Field("total") String total,
                                      @Field("idCliente") String idCliente,
                                      @Field("formaEntrega") String formaEntrega,
                                      @Field("detallesPedido") String detallesPedido,
                                      @Field("tipocliente") String tipocliente,
                                      @Field("dtoaplicado") String dtoaplicado,
                                      @Field("pordto") String pordto,
                                      @Field("proaplicada") String proaplicada,
                                      @Field("porpropina") String porpropina,
                                      @Field("pclaves") String pclaves,
                                      @Field("iddto") String iddto,
                                      @Field("idpropina") String idpropina,
                                      @Field("impuestos") String impuestos,
                                      @Field("observaciones") String observaciones,
                                      @Field("usuariopos") String usuariopos,
                                      @Field("pclave") String pclave,
                                      Callback<BaseResponse> response);

    /**
     * Sets the tip on an existing order. idpropina, porpropina and proaplicada are the same three
     * tip field names that order creation sends, here tied to idpedido.
     */
    @FormUrlEncoded
    @POST("/pedido/asignarpropina")
    public void postAsignarPropina(@Field("token") String token,
                                    @Field("idpedido") String idpedido,
                                    @Field("idpropina") String idpropina,
                                    @Field("porpropina") String porpropina,
                                    @Field("proaplicada") String proaplicada,
                                    Callback<BaseResponse> response);

    /**
     * Print request with no token field and nineteen form fields. lineas, pagos, regalos,
     * impuestos and cupones are each single strings, so the caller serialises every list. Field
     * order differs from order creation (proaplicada precedes pordto here), so arguments cannot be
     * lined up positionally with postCrearPedido.
     */
    @FormUrlEncoded
    @POST("/pos/printVenta")
    public void postPrintVenta(@Field("baseImponible") String baseImponible,
                               @Field("dtoaplicado") String dtoaplicado,
                               @Field("fecha") String fecha,
                               @Field("impuestos") String impuestos,
                               @Field("lineas") String lineas,
                               @Field("numPedido") String numPedido,
                               @Field("pagos") String pagos,
                               @Field("porpropina") String porpropina,
                               @Field("proaplicada") String proaplicada,
                               @Field("pordto") String pordto,
                               @Field("regalos") String regalos,
                               @Field("serie") String serie,
                               @Field("tipo") String tipo,
                               @Field("total") String total,
                               @Field("usuario") String usuario,
                               @Field("idcliente") String idcliente,
                               @Field("salida") String salida,
                               @Field("mesa") String mesa,
                               @Field("cupones") String cupones,
                               Callback<PrintVentaResponse> response);

    /**
     * Prints a settlement for the desde to hasta range. Both bounds are plain strings, so their
     * date format is set by the caller.
     */
    @FormUrlEncoded
    @POST("/pos/printLiquidacion")
    public void postPrintLiquidacion(@Field("token") String token,
                               @Field("desde") String desde,
                               @Field("hasta") String hasta,
                               Callback<PrintVentaResponse> response);

    /**
     * Prints a cash closing by cierreid without a token. Like the other print endpoints, the reply
     * is parsed as PrintVentaResponse.
     */
    @FormUrlEncoded
    @POST("/pos/printCierre")
    public void postPrintCierre(@Field("cierreid") String cierreid,
                                @Field("usuario") String usuario,
                                     Callback<PrintVentaResponse> response);

    /**
     * Credit note from idcliente, tipo, valor and a serialised detallesPedido, with the reply
     * parsed as NotaResponse. Printing a note goes through postPrintNota, which takes a notaid.
     */
    @FormUrlEncoded
    @POST("/notascredito/newnota")
    public void postCrearNota(@Field("token") String token,
                              @Field("idcliente") String idcliente,
                              @Field("tipo") String tipo,
                              @Field("valor") String valor,
                              @Field("detallesPedido") String detallesPedido,
                              Callback<NotaResponse> response);

    /**
     * Takes the same usuario and mesa pair as postPrintPagos, keyed by notaid, and sends no token.
     */
    @FormUrlEncoded
    @POST("/pos/printNota")
    public void postPrintNota(@Field("notaid") String notaid,
                                @Field("usuario") String usuario,
                                @Field("mesa") String mesa,
                                Callback<PrintVentaResponse> response);

    /**
     * Prints the payments of pedidoid; it has the same three-field shape as postPrintNota.
     */
    @FormUrlEncoded
    @POST("/pos/printPagos")
    public void postPrintPagos(@Field("pedidoid") String pedidoid,
                              @Field("usuario") String usuario,
                              @Field("mesa") String mesa,
                              Callback<PrintVentaResponse> response);

    /** RESERVAS**/

    @POST("/reservas/crearProfesional")
    @Multipart
    public void postCrearProfesional(@Part("nombre") String nombre,
                                     @Part("email") String email,
                                     @Part("tokencrm") String tokencrm,
                                     @Part("image") TypedFile imagenLogo,
                                     Callback<CrearProfesionalResponse> response);

    /**
     * Multipart edit where profesionalid identifies the record. String values go out as text parts
     * and the TypedFile supplies the image body with its MIME type. Retrofit 1 leaves a null part
     * out of the body, so the request can be sent without any file.
     */
    @POST("/reservas/editarProfesional")
    @Multipart
    public void postEditarProfesional(@Part("nombre") String nombre,
                                     @Part("email") String email,
                                     @Part("tokencrm") String tokencrm,
                                     @Part("profesionalid") String profesionalid,
                                     @Part("image") TypedFile imagenLogo,
                                     Callback<ProfesionalResponse> response);

    /**
     * Removes a professional by profesionalid, sending the session under tokencrm as a form field.
     */
    @FormUrlEncoded
    @POST("/reservas/eliminarProfesional")
    public void postEliminarProfesional(@Field("tokencrm") String tokencrm,
                                        @Field("profesionalid") String profesionalid,
                                        Callback<BaseResponse> response);

    /**
     * Creates a schedule entry from dia, tipo, inicio, fin and activo. postEditarHorario takes the
     * same five values in the same order, with horarioid appended.
     */
    @FormUrlEncoded
    @POST("/reservas/crearHorario")
    public void postNuevoHorario(@Field("tokencrm") String tokencrm,
                                 @Field("dia") String dia,
                                 @Field("tipo") String tipo,
                                 @Field("inicio") String inicio,
                                 @Field("fin") String fin,
                                 @Field("activo") String activo,
                                 Callback<BaseResponse> response);

    /**
     * Takes the same fields as postNuevoHorario with horarioid appended last; the reply is a
     * BaseResponse.
     */
    @FormUrlEncoded
    @POST("/reservas/editarHorario")
    public void postEditarHorario(@Field("tokencrm") String tokencrm,
                                  @Field("dia") String dia,
                                  @Field("tipo") String tipo,
                                  @Field("inicio") String inicio,
                                  @Field("fin") String fin,
                                  @Field("activo") String activo,
                                  @Field("horarioid") String horarioid,
                                  Callback<BaseResponse> response);

    /**
     * Deletes a schedule entry by horarioid.
     */
    @FormUrlEncoded
    @POST("/reservas/eliminarHorario")
    public void postEliminarHorario(@Field("tokencrm") String tokencrm,
                                    @Field("horarioid") String horarioid,
                                    Callback<BaseResponse> response);

    /**
     * Creates a table with nombre, maximo and minimo. maximo precedes minimo in the argument list,
     * so a call written as (min, max) would swap the limits without a compile error.
     */
    @FormUrlEncoded
    @POST("/reservas/crearMesa")
    public void postNuevaMesa(@Field("tokencrm") String tokencrm,
                              @Field("nombre") String nombre,
                              @Field("maximo") String maximo,
                              @Field("minimo") String minimo,
                              Callback<BaseResponse> response);

    /**
     * Same fields as postNuevaMesa, with mesaid added last to select the table.
     */
    @FormUrlEncoded
    @POST("/reservas/editarMesa")
    public void postEditarMesa(@Field("tokencrm") String tokencrm,
                               @Field("nombre") String nombre,
                               @Field("maximo") String maximo,
                               @Field("minimo") String minimo,
                               @Field("mesaid") String mesaid,
                               Callback<BaseResponse> response);

    /**
     * Deletes a table by mesaid under tokencrm. postLibreMesa also sends a mesaid, but names its
     * session token.
     */
    @FormUrlEncoded
    @POST("/reservas/eliminarMesa")
    public void postEliminarMesa(@Field("tokencrm") String tokencrm,
                                 @Field("mesaid") String mesaid,
                                 Callback<BaseResponse> response);

    /** VALEPANAMA **/

    @POST("/valepanama/newproductoServicio")
    @Multipart
    public void postNuevoProducto(@Part("tokencrm") String tokencrm,
                                  @Part("category_id") String category_id,
                                  @Part("price") String price,
                                  @Part("title") String title,
                                  @Part("impuestos_id") String impuestos_id,
                                  @Part("image") TypedFile imagenLogo,
                                  @Part("servicio") String servicio,
                                  @Part("profesionales") String profesionales,
                                  @Part("tituloServicio") String titulo,
                                  @Part("tiempo") String tiempo,
                                  @Part("texto") String texto,
                                  @Part("bot") String bot,
                                  @Part("elaboracion") String elaboracion,
                                  Callback<BaseResponse> response);

    /**
     * Part order differs from postNuevoProducto: bot follows image here but comes after texto
     * there, and this call adds product_id and activo. The Java parameter titulo is sent as
     * tituloServicio in both. A null image part is omitted from the body.
     */
    @POST("/valepanama/modproductoServicio")
    @Multipart
    public void postModificarProducto(@Part("tokencrm") String tokencrm,
                                      @Part("product_id") String product_id,
                                      @Part("category_id") String category_id,
                                      @Part("price") String price,
                                      @Part("title") String title,
                                      @Part("impuestos_id") String impuestos_id,
                                      @Part("image") TypedFile imagenLogo,
                                      @Part("bot") String bot,
                                      @Part("servicio") String servicio,
                                      @Part("profesionales") String profesionales,
                                      @Part("tituloServicio") String titulo,
                                      @Part("tiempo") String tiempo,
                                      @Part("texto") String texto,
                                      @Part("activo") String activo,
                                      @Part("elaboracion") String elaboracion,
                                      Callback<ProductoEditarResponse> response);

    /**
     * The session comes last here, after impuesto_nombre and impuesto_porcentaje. The percentage
     * is passed as a string.
     */
    @FormUrlEncoded
    @POST("/valepanama/crearNuevoImpuesto")
    public void postCrearImpuesto(@Field("impuesto_nombre") String impuesto_nombre,
                                  @Field("impuesto_porcentaje") String impuesto_porcentaje,
                                  @Field("tokencrm") String tokencrm,
                                  Callback<CrearImpuestoResponse> response);

    /**
     * Category name first, then tokencrm and bot. The reply is the same CrearCategoriaResponse
     * type that postEditarCategoria returns.
     */
    @FormUrlEncoded
    @POST("/valepanama/crearNuevaCategoria")
    public void postNuevaCategoria(@Field("categoria_nombre") String categoria_nombre,
                                   @Field("tokencrm") String tokencrm, @Field("bot") String bot,
                                   Callback<CrearCategoriaResponse> response);

    /**
     * Edits the category given by category_id. The flag is spelled activa here but activo for
     * products, so each endpoint must receive its own wire name.
     */
    @FormUrlEncoded
    @POST("/valepanama/editarCategoria")
    public void postEditarCategoria(@Field("categoria_nombre") String categoria_nombre,
                                   @Field("tokencrm") String tokencrm,
                                    @Field("bot") String bot, @Field("category_id") String category_id,
                                    @Field("activa") String activa,
                                   Callback<CrearCategoriaResponse> response);

    /**
     * email comes before token in this declaration, unlike most calls. ruc is sent as a plain form
     * field, and null values are dropped from the form body.
     */
    @FormUrlEncoded
    @POST("/cliente/insert")
    public void postCrearCliente(@Field("email") String email,
                                 @Field("token") String token,
                                 @Field("nombre") String nombre,
                                 @Field("direccion") String direccion,
                                 @Field("telefono") String telefono,
                                 @Field("ruc") String ruc,
                                 Callback<BaseResponse> response);

    /**
     * Sends a ticket by mail to correo for idpedido, with tipo and fecha passed through as
     * strings.
     */
    @FormUrlEncoded
    @POST("/pedido/enviarTicket")
    public void postEnviarTicket(@Field("token") String token,
                                 @Field("correo") String correo,
                                 @Field("idpedido") String idpedido,
                                 @Field("tipo") String tipo,
                                 @Field("fecha") String fecha,
                                 Callback<BaseResponse> response);

    /**
     * Frees the table mesaid, with the session sent as token.
     */
    @FormUrlEncoded
    @POST("/pedido/libreMesa")
    public void postLibreMesa(@Field("token") String token,
                              @Field("mesaid") String mesaid,
                              Callback<BaseResponse> response);

    /**
     * clientesJson carries the whole recipient list as one JSON string built by the caller, sent
     * together with cuponid.
     */
    @FormUrlEncoded
    @POST("/producto/compartirFeed")
    public void postCompartirFeed(@Field("token") String token,
                                  @Field("clientesJson") String clientesJson,
                                  @Field("cuponid") String cuponid,
                                  Callback<BaseResponse> response);

    /**
     * Multipart coupon creation with 13 parts. Dates, quantities and reductions are text parts,
     * productosjson is one JSON string, and image is a TypedFile that may be null to send no file.
     */
    @POST("/cupon/newcupon")
    @Multipart
    public void postNewCupon(@Part("tokencrm") String tokencrm,
                             @Part("nombre") String nombre,
                             @Part("descripcion") String descripcion,
                             @Part("date_from") String date_from,
                             @Part("date_to") String date_to,
                             @Part("quantity") String quantity,
                             @Part("quantity_per_user") String quantity_per_user,
                             @Part("reduction_percent") String reduction_percent,
                             @Part("reduction_amount") String reduction_amount,
                             @Part("productosjson") String productosjson,
                             @Part("tipo") String tipo,
                             @Part("image") TypedFile imagenLogo,
                             @Part("active") String active,
                             Callback<PromoResponse> response);

    /**
     * Editing sends cuponid first and has no reduction_amount or active parts. Unlike
     * postNewCupon, these two values cannot be sent through this call.
     */
    @POST("/cupon/editcupon")
    @Multipart
    public void postEditarCupon(@Part("cuponid") String cuponid,
                             @Part("tokencrm") String tokencrm,
                             @Part("nombre") String nombre,
                             @Part("descripcion") String descripcion,
                             @Part("date_from") String date_from,
                             @Part("date_to") String date_to,
                             @Part("quantity") String quantity,
                             @Part("quantity_per_user") String quantity_per_user,
                             @Part("reduction_percent") String reduction_percent,
                             @Part("productosjson") String productosjson,
                             @Part("tipo") String tipo,
                             @Part("image") TypedFile imagenLogo,
                             Callback<PromoResponse> response);

    /**
     * Deletes a coupon by cuponid, sending the session under tokencrm.
     */
    @FormUrlEncoded
    @POST("/cupon/eliminarCupon")
    public void postEliminarCupon(@Field("tokencrm") String tokencrm,
                             @Field("cuponid") String cuponid,
                             Callback<BaseResponse> response);

    /**
     * Asks for an invoice number for idpedido; the reply is parsed as FacturaResponse.
     */
    @FormUrlEncoded
    @POST("/pedido/numFactura")
    public void postNumFactura(@Field("token") String token,
                               @Field("idpedido") String idpedido,
                               Callback<FacturaResponse> response);


    /**
     * Same request shape as postNumFactura, sent to /pedido/numBoleta and parsed as
     * BoletaResponse.
     */
    @FormUrlEncoded
    @POST("/pedido/numBoleta")
    public void postNumBoleta(@Field("token") String token,
                              @Field("idpedido") String idpedido,
                              Callback<BoletaResponse> response);
}
