/*
 * Holds the shared codes the app compares against: user profiles, business types, order states,
 * payment methods, catalogue, promo and order modes, coupon scopes, activity request codes, and a
 * few server paths and defaults. Fields declared final are compile-time constants that can serve
 * as switch labels. The rest are plain mutable statics that any class can reassign at runtime, so
 * they are read where used rather than inlined.
 */
package com.dradaren.smallshigerente.herramientas;

public class Enumerados {

	public static String PERFIL_ADMINISTRADOR="1";
	public static String PERFIL_VENDEDOR="2";
	public static String PERFIL_MKT="3";
	
	public static final String NEGOCIO_RESTAURANTE="3";
	public static final String NEGOCIO_PELUQUERIA="10";
	
	/**
	 * Order states are ints 0 to 6 while most other codes are Strings, so states are compared with
	 * == and the string codes with equals.
	 */
	public static int ESTADO_SOLICITADO=0;
	public static int ESTADO_EN_PROCESO=1;
	public static int ESTADO_PARA_RECOGER=2;
	public static int ESTADO_EN_REPARTO=3;
	public static int ESTADO_PAGADO=4;
	public static int ESTADO_SEMI_PAGADO=5;
    public static int ESTADO_ANULADO=6;
	
	
	public static final String ERROR_CAJA="4";
    public static final String ERROR_MESA_OCUPADA="9";
	
	public static final String PAGO_MIURA="14";
	
	public static String PAGO_EFECTIVO="1";
	public static String PAGO_TARJETA_PRESENTE="2";
	public static String PAGO_SWIWALLET="3";
	public static String PAGO_NOTA_CREDITO="4";
	public static String PAGO_TARJETA_REGALO="5";
	public static String PAGO_EFECTIVO_ADELANTADO="6";
	public static String PAGO_CHEQUE="7";
	public static String PAGO_TRANSFERENCIA="8";
	public static String PAGO_ADELANTO_CREDITO="9";
	public static String PAGO_SUBSIDIO="10";
	
	public static String TIPO_CATALOGO_EDITAR="1";
	public static String TIPO_CATALOGO_CREAR_PROMO="2";
	
	public static String TIPO_PROMO_DOS_X_UNO="1";
	public static String TIPO_PROMO_DESCUENTOS="2";
	
	public static String TIPO_PEDIDO_NORMAL="0";
	public static String TIPO_PEDIDO_CREAR_PRESUPUESTO="1";
	public static String TIPO_PEDIDO_CREAR_LISTA_REGALO="2";
	public static String TIPO_PEDIDO_COMPRAR_LISTA_REGALO="3";
	public static String TIPO_PEDIDO_HACER_DEVOLUCION="4";
	public static String TIPO_PEDIDO_MODIFICAR_COMPRA_LISTA_REGALO="5";
	public static String TIPO_PEDIDO_FILTRO="6";
	public static String TIPO_PEDIDO_DIVIDIR_PEDIDO="7";
	
	
	public static final int CUPON_APLICABLE_TODO_PEDIDO=1;
	public static final int CUPON_APLICABLE_PRODUCTO=2;
	public static final int CUPON_APLICABLE_PRODUCTOS_SELECCIONABLES=3;
	
	/**
	 * Several request codes share a value: REQUEST_EDITAR_PRODUCTO and REQUEST_APERTURA_CAJA are
	 * both 2, and REQUEST_PROMO and REQUEST_HACER_PEDIDO are both 4. One switch therefore cannot
	 * hold both of a pair as case labels, and a result cannot tell them apart by code alone.
	 */
	public static final int REQUEST_REGISTRAR=0;
	public static final int REQUEST_NEW_PEDIDO=1;
	public static final int REQUEST_EDITAR_PRODUCTO=2;
	public static final int REQUEST_APERTURA_CAJA=2;
	public static final int REQUEST_CIERRE_CAJA=3;
	public static final int REQUEST_LISTAR_MOVIMIENTOS_CAJA=11;
	public static final int REQUEST_MOVIMIENTO_CAJA=10;
	public static final int REQUEST_PROMO=4;
	public static final int REQUEST_HACER_PEDIDO=4;
	public static final int REQUEST_PAGAR_PEDIDO=5;
	public static final int REQUEST_MAPA=6;
	public static final int REQUEST_CLIENTE=7;
	public static final int REQUEST_ANULAR_PEDIDO=8;
	public static final int REQUEST_PDF=9;
    public static final int REQUEST_RESERVAS=13;
	
	
	public static final int REQUEST_TRANSACTION=202;
	
	public static final int NOTIFICACION_PAGO_CONFIRMADO=1;
	
	public static final int REQUEST_EDITAR_HORARIO=12;
    public static final int REQUEST_EDITAR_MESA=14;

	
	public static String URLREPORTEX="/reportes/x.php";
	public static String URLREPORTEZ="/reportes/z.php";

	//NUMERO ERROR
	
	public static String ERROR_TOKEN="7";
	
	/**
	 * REQUEST_CARRO is also 4 and is not final, so it cannot serve as a case label at all.
	 */
	public static int REQUEST_CARRO=4;
	
	public static String MONEDA_DEFECTO="$";
	/**
	 * CAMERA and GALLERY reuse 13 and 14, the same values as REQUEST_RESERVAS and
	 * REQUEST_EDITAR_MESA.
	 */
	public static final int CAMERA=13;
	public static final int GALLERY=14;
	public static String APPID="42";
	public static final String NREGISTRO="2000000";
}
