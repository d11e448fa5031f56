package com.dradaren.smallshigerente.modelos.pulse;

/**
 * Has no fields or methods; its instances carry no data.
 */
public class Publicacion {
}
