/*
 * Tests the find screen, DzqjView, without the stub server: the tile grid built from
 * app().c_cur_dhcd_flag and the footer links. Each tile's click is checked by the activity it
 * starts and the extra it passes.
 */
package com.ixvevio.jianshu;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;

public class FindPageTest extends AppHarness {
	@Override
	protected boolean withServer() {
		return false;
	}

	@Test
	public void gridShowsTheConfiguredTilesAndATapOpensTheirScreens() {
		// Codes are separated by '|'; the empty code and qjunknown give no tile, so six entries
		// leave four tiles, in string order.
		app().c_cur_dhcd_flag = "qjhlqj||qjhbsj|qjunknown|qjspdz|qjxcs";
		DzqjView view = launch(DzqjView.class, null);
		GridView grid = view.findViewById(R.id.gview_dzqjview_list);
		assertEquals(4, grid.getAdapter().getCount());
		// Each row is the tile name, the activity and the expected c_in_tag. For a null tag the
		// check uses c_in_type instead and expects "".
		String[][] tiles = { { "婚礼请柬", "ListmainHL", "1" }, { "海报设计", "ListmainQY", "8" }, { "视频定制", "ListmainDZSP", null }, { "创意定制", "ListmainHL", "6" } };
		for (int i = 0; i < tiles.length; i++) {
			// A null convertView builds a fresh tile, whose own click listener is then tested.
			android.view.View tile = grid.getAdapter().getView(i, null, grid);
			assertEquals(tiles[i][0], ((TextView) tile.findViewById(R.id.txt_listmainviewmenu_name)).getText().toString());
			Intent started = click(view, tile.findViewById(R.id.lay_listmainviewmenu_item));
			assertEquals("com.ixvevio.jianshu." + tiles[i][1], started.getComponent().getClassName());
			assertEquals(tiles[i][2] == null ? "" : tiles[i][2], tiles[i][2] == null ? started.getStringExtra("c_in_type") : started.getStringExtra("c_in_tag"));
		}
	}

	@Test
	public void footerOpensMainXcsAndMy() {
		DzqjView view = launch(DzqjView.class, null);
		assertEquals(JianShumain.class.getName(), click(view, R.id.lay_dzqjview_foot_main).getComponent().getClassName());
		Intent xcs = click(view, R.id.lay_dzqjview_foot_xcs);
		assertEquals(ListmainXCS.class.getName(), xcs.getComponent().getClassName());
		// The footer opens the book list with c_in_flag 0.
		assertEquals(0, xcs.getIntExtra("c_in_flag", -1));
		assertEquals(UserMain.class.getName(), click(view, R.id.lay_dzqjview_foot_my).getComponent().getClassName());
	}
}
