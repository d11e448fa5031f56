package com.dradaren.smallshigerente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dradaren.smallshigerente.activity.LoginActivity;
import com.dradaren.smallshigerente.herramientas.MisPreferencias;
import com.dradaren.smallshigerente.valepanama.InicioActivity;

import org.junit.Test;

public class LoginTest extends BaseTest {

    @Test
    public void entraYLlegaAlInicio() {
        LoginActivity login = abrirLogin();
        entrar(login, "admin", "admin123");
        esperar(login::isFinishing);
        InicioActivity inicio = siguiente(login, InicioActivity.class);
        assertTrue(preferencias(inicio).getBoolean(MisPreferencias.LOGIN));
        assertEquals("Tienda Demo", preferencias(inicio).getString(MisPreferencias.NOMBRE_TIENDA));
    }
}
