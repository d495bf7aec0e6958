package br.com.lorleno.hotelasap.widget.listendlessadapter.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * Adapter de uma lista de elementos exibida em um {@link ListView}. Os listeners de clique e
 * clique longo, quando informados, sao registrados no ListView e recebem o elemento da linha.
 * 
 * @param <T> - Tipo de dados a serem apresentados.
 */
public abstract class BaseListViewAdapter<T> extends BaseAdapter {

	private final ListView listView;
	private final List<T> elements;

	public BaseListViewAdapter(ListView listView, List<T> elements) {
		this.listView = listView;
		this.elements = elements;
	}

	public BaseListViewAdapter(ListView listView, List<T> elements, AfterItemClicked<T> clickListener, AfterItemLongClicked<T> longClickListener) {
		this(listView, elements);
		setClickListener(clickListener);
		setLongClickListener(longClickListener);
	}

	public BaseListViewAdapter(ListView listView, List<T> elements, AfterItemClicked<T> clickListener) {
		this(listView, elements);
		setClickListener(clickListener);
	}

	public BaseListViewAdapter(ListView listView, List<T> elements, AfterItemLongClicked<T> longClickListener) {
		this(listView, elements);
		setLongClickListener(longClickListener);
	}

	private void setClickListener(final AfterItemClicked<T> clickListener) {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				clickListener.afterItemClicked(getItem(position), position);
			}
		});
	}

	private void setLongClickListener(final AfterItemLongClicked<T> longClickListener) {
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				return longClickListener.afterItemLongClicked(getItem(position), position);
			}
		});
	}

	@Override
	public int getCount() {
		return elements.size();
	}

	@Override
	public T getItem(int position) {
		return elements.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public Context getContext() {
		return listView.getContext();
	}

	public List<T> getElements() {
		return elements;
	}

	/**
	 * Recebe o elemento clicado e a sua posicao na lista.
	 */
	public interface AfterItemClicked<T> {
		void afterItemClicked(T element, int position);
	}

	/**
	 * Recebe o elemento pressionado e a sua posicao; retorna true quando consumiu o clique longo.
	 */
	public interface AfterItemLongClicked<T> {
		boolean afterItemLongClicked(T element, int position);
	}
}
