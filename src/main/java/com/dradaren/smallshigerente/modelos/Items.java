/*
 * Has exactly the fields and methods of Proveedor; only the type name differs.
 */
package com.dradaren.smallshigerente.modelos;

public class Items extends Proveedor {
}
