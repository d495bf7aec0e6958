/*
 * Adapter for endless lists. While more data may exist, it reports one extra row after the real
 * elements, draws that row as a loader, and asks the callback for more when the row is drawn. The
 * answer comes back through onEvent, which appends the elements or, for an empty result, removes
 * the loader row for good.
 */
package br.com.lorleno.hotelasap.widget.listendlessadapter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import br.com.lorleno.hotelasap.R;
import br.com.lorleno.hotelasap.widget.listendlessadapter.callback.CallbackEndlessAdapter;

import com.dallevio.lastminute.LastMinuteListener;

import java.util.List;

/**
 * Adapter de lista que exibe um item de carregamento ao final
 * e solicita mais itens ao {@link CallbackEndlessAdapter}.
 * 
 * @param <T> - Tipo de dados a serem apresentados.
 */
public abstract class ListEndlessAdapter<T> extends BaseListViewAdapter<T> implements LastMinuteListener.OnPostTaskListener<T> {
	
	private boolean showProgress = true;
	private static final int LOADER = 1;
	/**
	 * Stops repeated requests while the loader row is drawn again; getView sets it and onEvent
	 * clears it.
	 */
	private boolean isRunning = false;
	private final CallbackEndlessAdapter<T> callback;
	
	public ListEndlessAdapter(ListView listView, List<T> elements, CallbackEndlessAdapter<T> callback) {
		super(listView, elements);
		this.callback = callback;
	}

	public ListEndlessAdapter(ListView listView, List<T> elements, CallbackEndlessAdapter<T> callback, AfterItemClicked<T> clickListener, AfterItemLongClicked<T> longClickListener) {
		super(listView, elements, clickListener, longClickListener);
		this.callback = callback;
	}

	public ListEndlessAdapter(ListView listView, List<T> elements, CallbackEndlessAdapter<T> callback, AfterItemClicked<T> clickListener) {
		super(listView, elements, clickListener);
		this.callback = callback;
	}

	public ListEndlessAdapter(ListView listView, List<T> elements, CallbackEndlessAdapter<T> callback, AfterItemLongClicked<T> longClickListener) {
		super(listView, elements, longClickListener);
		this.callback = callback;
	}
	
	@Override
	public int getCount() {
		// With 10 elements and the loader shown this returns 11, and position 10 is the loader
		// row.
		return showProgress ? super.getCount() + 1 : super.getCount();
	}
	
	@Override
	public long getItemId(int position) {
		// The loader row has no element, so it gets a fixed id, a null item, a disabled state and
		// its own view type.
		return position == super.getCount() ? Long.MAX_VALUE : super.getItemId(position);
	}
	
	@Override
	public T getItem(int position) {
		return position == super.getCount() ? null : super.getItem(position);
	}
	
	@Override
	public int getViewTypeCount() {
		// Element rows from the base adapter plus LOADER, so the list recycles loader views apart
		// from element views.
		return 2;
	}
	
	@Override
	public boolean isEnabled(int position) {
		return position >= super.getCount() ? false : super.isEnabled(position);
	}
	
	@Override
	public int getItemViewType(int posicao) {
		return posicao == super.getCount() ? LOADER : super.getItemViewType(posicao); 
	}

	/**
	 * O programador deve usar somente esse metodo para que ele 
	 * consiga gerar seu devido fragmento.
	 */
	public abstract View getView(int pos, T object, View convertView, ViewGroup parent);
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (position == super.getCount() && showProgress) {
			view = LayoutInflater.from(getContext()).inflate(R.layout.loader, parent, false);
			// Only the first drawing of the loader row starts a request; later drawings before
			// onEvent do nothing.
			if (!isRunning) {
				isRunning = true;
				callback.hasMoreItemsToAdd();
			}
		} else {
			view = getView(position, getItem(position), convertView, parent);
		}
		return view;
	}

	@Override
	public void onEvent(Context context, List<T> elements) {
		// A null or empty batch means there is no more data: the loader row goes away and getCount
		// falls back to the element count.
		if (elements == null || elements.isEmpty()) {
			showProgress = false;
		} else {
			super.getElements().addAll(elements);
		}
		notifyDataSetChanged();
		// Cleared after the refresh is asked for, so the next time the loader row is drawn a new
		// batch can be requested.
		isRunning = false;
	}
}
