package br.com.lorleno.hotelasap.widget.listendlessadapter.callback;

/**
 * Chamado pelo {@link br.com.lorleno.hotelasap.widget.listendlessadapter.adapter.ListEndlessAdapter}
 * quando a linha de carregamento aparece: quem implementa busca a proxima pagina e a entrega ao adapter.
 * 
 * @param <T> - Tipo de dados da lista.
 */
public interface CallbackEndlessAdapter<T> {

	void hasMoreItemsToAdd();
}
