/*
 * Starts the app the way the launcher does and prints its first screen; it is run by hand, not as
 * part of the suite. It clears preferences and resolves the LAUNCHER activity from the manifest
 * rather than naming HomeActivity. It then builds that activity with Robolectric, waits for
 * background work, and walks the container's view tree, printing the visible text.
 */
package br.com.fenvono.rachacuca;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * A partida do app (README): o Robolectric faz de aparelho, abre a activity LAUNCHER do manifest
 * como o Android abre e imprime o que a primeira tela mostra. Não é um teste da suíte.
 */
public class Iniciar extends JogoBase {

	@Test
	@SuppressWarnings("unchecked")
	public void abrir() throws Exception {
		// Cleared so the app starts as a fresh install with no player logged in.
		prefs().edit().clear().commit();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		// Resolved by name, so a change of launcher activity in the manifest is picked up.
		Class<? extends Activity> classe = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
		Activity tela = Robolectric.buildActivity(classe, main).setup().get();
		esperar();
		System.out.println("\n" + classe.getSimpleName() + " - "
				+ tela.getFragmentManager().findFragmentById(R.id.container).getClass().getSimpleName());
		imprimir(tela.findViewById(R.id.container));
	}

	private static void imprimir(View v) {
		// Hidden views and all their children are skipped.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// EditText is checked before TextView because it is a subclass. Fields print their hint,
		// and clickable text prints as a button.
		if (v instanceof EditText) {
			System.out.println("  [campo] " + ((EditText) v).getHint());
		} else if (v instanceof TextView) {
			System.out.println((v.isClickable() ? "  [botão] " : "  ") + ((TextView) v).getText());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				imprimir(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
