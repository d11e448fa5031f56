/*
 * Wraps fragment transactions on a given FragmentManager. Its methods add a fragment to a
 * container, with or without a back stack entry or an enter animation; replace a container's
 * fragment, with or without animations; or pop and remove a fragment. Each method begins its own
 * transaction and commits it before returning.
 */
package com.dradaren.smallshigerente.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class Cnavegar
{
	public void CambiarFragmento(int iFragmentoInicio, Fragment fragmento, String idFragmento, FragmentManager frmManager)
	{
		FragmentTransaction ft = frmManager.beginTransaction();
		ft.add(iFragmentoInicio, fragmento, idFragmento);
		ft.addToBackStack(null);
		ft.commit();
	}

	public void EliminarFragmento(Fragment fragmento, FragmentManager frmManager)
	{
		// Pops the top back stack entry, then calls the fragment's view, destroy and detach
		// callbacks directly before removing it. Any exception along the way is printed and
		// dropped, so the caller never sees an error.
		try {
			frmManager.popBackStack();
			FragmentTransaction ft = frmManager.beginTransaction();
			fragmento.onDestroyView();
			fragmento.onDestroy();
			fragmento.onDetach();
			ft.remove(fragmento);
			ft.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void RemplazarFragmento(int iFragmentoInicio, Fragment fragmento, String idFragmento, FragmentManager frmManager)
	{
		FragmentTransaction ft = frmManager.beginTransaction();
		ft.replace(iFragmentoInicio, fragmento, idFragmento);
		ft.commit();
	}

	public void RemplazarFragmentoAnimacion(int iFragmentoInicio,
			Fragment fragmento, String idFragmento, FragmentManager frmManager,int animacionInicial,int AnimacionFinal)
	{
		FragmentTransaction ft = frmManager.beginTransaction();
		ft.setCustomAnimations(animacionInicial, AnimacionFinal);
		ft.replace(iFragmentoInicio, fragmento, idFragmento);
		ft.commit();
	}

	public void CambiarFragmentAnim(int iFragmentoInicio, Fragment fragmento, String idFragmento, FragmentManager frmManager,int animacion)
	{
		FragmentTransaction ft = frmManager.beginTransaction();
		// The 0 sets no exit animation, so only the entering fragment is animated.
		ft.setCustomAnimations(animacion, 0);
		ft.add(iFragmentoInicio, fragmento, idFragmento);
		ft.addToBackStack(null);
		ft.commit();
	}

	public void CambiarFragmentoNorm(int iFragmentoInicio, Fragment fragmento, String idFragmento, FragmentManager frmManager)
	{
		FragmentTransaction ft = frmManager.beginTransaction();
		ft.add(iFragmentoInicio, fragmento, idFragmento);
		ft.commit();
		/*Make changes*/
		frmManager.executePendingTransactions();
	}

	
}
