/*
 * Hosts every screen in one container, with a side menu of four entries. On first creation it
 * opens the login screen when the saved player code is 0 and the home screen otherwise. Menu taps
 * swap the container's fragment and push the change onto the back stack. The Notificacao service
 * is started on every creation, and fragments call lockDrawerLayout and set atual_fragment
 * themselves.
 */
package br.com.fenvono.rachacuca;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import br.com.fenvono.rachacuca.adapter.HomeAdapter;
import br.com.fenvono.rachacuca.service.Notificacao;

import java.util.Arrays;

/**
 * Activity principal: o container dos fragments e o menu lateral (drawer).
 */
public class HomeActivity extends FenvonoActivity implements AdapterView.OnItemClickListener {

	/**
	 * Set by each fragment's onCreateView to its own name. Because it is static, it is shared by
	 * all activity instances and is not reset when the activity is recreated.
	 */
	public static String atual_fragment = "";

	/**
	 * Must match the preference file name that the fragments and tests read, or the saved player
	 * code would not be found.
	 */
	public String NOME_PREFS = "PREFRACHACUCAENSINA";

	private DrawerLayout drawerLayout;

	private ListView leftDrawer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		leftDrawer = (ListView) findViewById(R.id.left_drawer);
		// The order of these labels matters, because onItemClick maps positions 0 to 3 to them in
		// this order.
		leftDrawer.setAdapter(new HomeAdapter(this,
				Arrays.asList("Início", "Nova partida", "Meu perfil", "Ranking")));
		leftDrawer.setOnItemClickListener(this);

		// verifica a vez do jogador em segundo plano
		startService(new Intent(this, Notificacao.class));

		// Skipped on recreation because the fragment manager restores the previous container
		// fragment. Replacing it here would throw away the screen the user was on.
		if (savedInstanceState == null) {
			SharedPreferences prefs = getSharedPreferences(NOME_PREFS, Context.MODE_PRIVATE);
			// The code defaults to 0 when no one has logged in, for example after the preferences
			// are cleared, so the login screen opens.
			Fragment primeiro = prefs.getInt("codigo", 0) == 0 ? new AcessarFragment() : new InicioFragment();
			getFragmentManager().beginTransaction().replace(R.id.container, primeiro).commit();
		}
	}

	/**
	 * Trava o menu lateral fechado (true) ou o libera (false).
	 */
	public void lockDrawerLayout(boolean lock) {
		drawerLayout.setDrawerLockMode(lock ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED
				: DrawerLayout.LOCK_MODE_UNLOCKED);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Fragment fragment;
		// Any position past 2 falls through to the ranking screen.
		if (position == 0) {
			fragment = new InicioFragment();
		} else if (position == 1) {
			fragment = new IniciarpartidaFragment();
		} else if (position == 2) {
			fragment = new MeuPerfilFragment();
		} else {
			fragment = new RankingFragment();
		}
		// Added to the back stack so Back returns to the previous screen, and the drawer is closed
		// afterwards.
		getFragmentManager().beginTransaction().replace(R.id.container, fragment)
				.addToBackStack(null).commit();
		drawerLayout.closeDrawer(leftDrawer);
	}
}
