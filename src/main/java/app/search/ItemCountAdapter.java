package app.search;

import androidx.fragment.app.G_2;
import androidx.fragment.app.K_2;

import java.util.ArrayList;

public final class ItemCountAdapter extends K_2 {
	public final int kind;
	public final ArrayList items;

	public ItemCountAdapter(G_2 host, ArrayList arrayList, int i) {
		super(host);
		this.kind = i;
		this.items = arrayList;
	}

	@Override
	public final int c() {
		ArrayList arrayList = this.items;
		switch (this.kind) {
			case 0:
			default:
				return arrayList.size();
		}
	}
}
