/*
 * Holds a set of public static string identifiers in one place, so other code refers to a field
 * instead of repeating a literal. Whoever uses a field reads or writes by its exact text, so
 * changing a value changes which stored entry is addressed. No two values in the class are equal,
 * so each field names its own entry.
 */
package com.dradaren.smallshigerente.herramientas;

public class MisPreferencias {

	/**
	 * Unlike the other values, this one is in mixed case rather than lowercase with underscores.
	 */
	public static String NOMBREPREFERENCIAS = "PreferenciasBBVA";

	public static String LOGIN = "login";
	
	public static String BASE_URL = "base_url";
	
	public static String RESERVAS_SPA = "reservas_spa";

	public static String RESERVAS_REST = "reservas_rest";
	
	public static String NUMERO_ASISTENTE_GABY = "numero_asistente_gaby";
	
	public static String NUMERO_GABY_COMPARTIR_WHATSAPP = "numero_gaby_compartir_whatsapp";
	
	public static String CRM = "crm";
	
	public static String TIPO_WHATSAPP = "tipo_whatsapp";

	/**
	 * The value is written without an underscore, so it is "idgoogle" and not "id_google".
	 */
	public static String ID_GOOGLE = "idgoogle";
	
	/**
	 * CONTRASENA ("contrasena"), CONTRASENIA ("contrasenia") and CONTRASENA_POST
	 * ("contrasenia_pos") are three different strings, so they address three separate entries.
	 */
	public static String CONTRASENA = "contrasena";

	public static String MAC = "mac";

	public static String TELEFONO = "telefono";

	public static String CAJA_ABIERTA = "caja_abierta";

	public static String OCULTAR_FOTOS = "ocultar_fotos";

	public static String FECHA_PRODUCTOS = "fecha_productos";

	public static String FECHA_CATEGORIAS = "fecha_categorias";

	public static String MONTO = "monto";

	public static String ULTIMA_SINCRONIZACION = "ultima_sincronizacion";

	public static String SERVIDOR = "servidor";

	public static String EMAIL = "email";

	/**
	 * The value is just "nombre" and does not match the field name, so code that uses the literal
	 * directly must use "nombre".
	 */
	public static String NOMBRE_USUARIO = "nombre";

	public static String PIN = "pin";
	
	public static String GMCODE = "gmcode";
	
	public static String DEVOLUCIONES = "devoluciones";
	
	public static String SHOP_TIENDAS_ID = "shop_tiendas_id";
	
	public static String SHOP_PERFIL_ID = "shop_perfil_id";
	
	public static String CONCEPTO = "concepto";
	
	public static String ID_PEDIDO = "id_pedido";
	
	public static String ID_TIENDA = "id_tienda";
	
	public static String USER_POS = "user_pos";
	
	public static String CONTRASENA_POST = "contrasenia_pos";
	
	public static String IP_IMPRESION = "ip_impresion";
	
	public static String IP_FISCAL = "ip_fiscal";
	
	public static String RUC = "ruc";
	
	public static String TIENE_PIN = "tiene_pin";
	
	/**
	 * The value reverses the word order of the field name: "empleado_id".
	 */
	public static String ID_EMPLEADO = "empleado_id";

	public static String NOMBRE_TIENDA = "nombre_tienda";
	
	/**
	 * The value is "avatar_tienda", not a text built from the field name.
	 */
	public static String IMAGEN_TIENDA = "avatar_tienda";
	
	public static String TIPO_TIENDA = "tipo_tienda";
	
	public static String TELEFONO_TIENDA = "telefono_tienda";
	
	public static String DIRECCION_TIENDA = "direccion_tienda";
	
	public static String LATITUD_TIENDA = "latitud_tienda";
	
	public static String LONGITUD_TIENDA = "longitud_tienda";
	
	public static String EMAIL_TIENDA = "email_tienda";
	
	public static String RUC_TIENDA = "ruc_tienda";
	
	public static String LOGO_TIENDA = "logo_tienda";
	
	public static String CODE_TIENDA = "code_tienda";
	
	public static String PIN_EMPLEADO = "pin_empleado";
	
	public static String DESCUENTOS_EMPLEADO = "descuentos_empleado";
	
	public static String ELABORACION_EMPLEADO = "elaboracion_empleado";

	public static String MONEDA = "moneda";
	
	public static String CLIENTE = "cliente";
	
	public static String TOKEN = "token";

	public static String DESCUENTOS = "descuentos";

	public static String PROPINAS = "propinas";

	public static String PRODUCTO_LISTA = "producto_lista";

	public static String METODOS_PAGOS = "metodos_pagos";
	
	public static String IMPRESION_FISCAL = "impresion_fiscal";
	
	public static String BOLETA = "boleta";
	
	public static String SEPARACION_DECIMALES = "separacion_decimales";
	
	public static String SEPARACION_MILES = "separacion_miles";
	
	public static String POSICION_MONEDA = "posicion_moneda";
	
	public static String CONFIGURACION_TICKET = "configuracion_ticket";

	public static String SINCRONIZACION = "sincronizacion";

	public static String TIEMPO_SINCRONIZACION = "tiempo_sincronizacion";
	
	public static String PERFIL_USUARIO = "perfil_usuario";

	public static String TOKEN_PULSE = "token_pulse";
	
	public static String CONTRASENIA = "contrasenia";

	/**
	 * The value "ver_bienvenida" does not follow the field name. Any stored entry is found by this
	 * text.
	 */
	public static String SALTAR_BIENVENIDA = "ver_bienvenida";

	public static String SALUDO = "saludo";

	public static String PRESENTACION = "presentacion";

	public static String LOGIN_PULSE = "login_pulse";

}
