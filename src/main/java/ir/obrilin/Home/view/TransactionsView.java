/*
 * Callbacks for a transactions screen: spinners, filtering by type, start date and table data.
 */
package ir.obrilin.Home.view;

import ir.obrilin.Model.TransactionPOJO;

public interface TransactionsView {
    void loadTransactionSpinner();
    void loadMonthSpinner();
    void filterData(int transactionType);
    void loadTransactionsFrom(long transactionsFrom);
    void loadTransactionsData(TransactionPOJO[] transactionPOJOList);
}
