/*
 * Has no fields or methods; any instance carries no data.
 */
package com.dradaren.smallshigerente.modelos;

public class AperturaCajaModelo {
}
