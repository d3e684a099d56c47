/*
 * Each public getter builds a new comparator for one transaction column, and no comparator holds
 * fields, so instances can be shared freely. Reference and type compare their Strings directly.
 * Balance parses its String through FuncUtils.getNumber. Amount, credit, debit and date compare
 * primitive values with < and >.
 */
package ir.obrilin.Home.comparator;

import ir.obrilin.Model.TransactionPOJO;
import ir.obrilin.Utils.FuncUtils;

import java.util.Comparator;

/**
 * Holds static comparators for the transaction table. String columns and the balance sort
 * descending, the other numeric columns ascending. The class cannot be instantiated.
 */
public final class TransactionComparators {

    private TransactionComparators() {

    }

    /**
     * Each call returns a new instance rather than a cached one.
     */
    public static Comparator<TransactionPOJO> getTransactionDebitComparator() {
        return new TransactionDebitComparator();
    }
    public static Comparator<TransactionPOJO> getTransactionAmountComparator() {
        return new TransactionAmountComparator();
    }
    public static Comparator<TransactionPOJO> getTransactionCreditComparator() {
        return new TransactionCreditComparator();
    }
    public static Comparator<TransactionPOJO> getTransactionBalanceComparator() {
        return new TransactionBalanceComparator();
    }
    public static Comparator<TransactionPOJO> getTransactionTypeComparator() {
        return new TransactionTypeComparator();
    }
    public static Comparator<TransactionPOJO> getTransactionRefComparator() {
        return new TransactionRefComparator();
    }
    public static Comparator<TransactionPOJO> getTransactionDateComparator() {
        return new TransactionDateComparator();
    }


    private static class TransactionRefComparator implements Comparator<TransactionPOJO> {
        @Override
        public int compare(TransactionPOJO transactionPOJO1, TransactionPOJO transactionPOJO2) {
            // Swapped arguments: references "A1" and "B2" order as "B2", "A1"; a null reference
            // makes compareTo throw NullPointerException.
            return transactionPOJO2.getRef().compareTo(transactionPOJO1.getRef());
        }

    }


    private static class TransactionTypeComparator implements Comparator<TransactionPOJO> {
        @Override
        public int compare(TransactionPOJO transactionPOJO1, TransactionPOJO transactionPOJO2) {
            // Same argument swap for the transaction type text.
            return transactionPOJO2.getTransaction().compareTo(transactionPOJO1.getTransaction());
        }

    }


    /**
     * Balance is a String compared as its number, descending: "100" before "9".
     */
    private static class TransactionBalanceComparator implements Comparator<TransactionPOJO> {
        @Override
        public int compare(TransactionPOJO transactionPOJO1, TransactionPOJO transactionPOJO2) {
            // The parsed values go through Double.compare, which orders NaN after every other
            // value and -0.0 before 0.0.
            return Double.compare(FuncUtils.getNumber(transactionPOJO2.getBalance()), FuncUtils.getNumber(transactionPOJO1.getBalance()));
        }

    }


    private static class TransactionCreditComparator implements Comparator<TransactionPOJO> {
        @Override
        public int compare(TransactionPOJO transactionPOJO1, TransactionPOJO transactionPOJO2) {
            // Smaller credit first; equal credits return 0.
            if (transactionPOJO1.getCredit() < transactionPOJO2.getCredit())
                return -1;
            else if (transactionPOJO1.getCredit() > transactionPOJO2.getCredit())
                return 1;
            return 0;
        }
    }


    private static class TransactionAmountComparator implements Comparator<TransactionPOJO> {
        @Override
        public int compare(TransactionPOJO transactionPOJO1, TransactionPOJO transactionPOJO2) {
            // Smaller amount first, unlike the balance column, which sorts descending.
            if (transactionPOJO1.getAmount() < transactionPOJO2.getAmount())
                return -1;
            else if (transactionPOJO1.getAmount() > transactionPOJO2.getAmount())
                return 1;
            return 0;
        }
    }


    private static class TransactionDebitComparator implements Comparator<TransactionPOJO> {
        @Override
        public int compare(TransactionPOJO transactionPOJO1, TransactionPOJO transactionPOJO2) {
            // Smaller debit first; equal debits return 0.
            if (transactionPOJO1.getDebit() < transactionPOJO2.getDebit())
                return -1;
            else if (transactionPOJO1.getDebit() > transactionPOJO2.getDebit())
                return 1;
            return 0;
        }
    }


    private static class TransactionDateComparator implements Comparator<TransactionPOJO> {
        @Override
        public int compare(TransactionPOJO transactionPOJO1, TransactionPOJO transactionPOJO2) {
            // Older transactions first: 1000 ms against 2000 ms gives -1.
            if (transactionPOJO1.getDateMS() < transactionPOJO2.getDateMS())
                return -1;
            else if (transactionPOJO1.getDateMS() > transactionPOJO2.getDateMS())
                return 1;
            return 0;
        }
    }
}
