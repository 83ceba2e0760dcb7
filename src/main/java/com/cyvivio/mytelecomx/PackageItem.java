/*
 * Plain holder for one package row: the title and body shown in the list, and three integers
 * (code, selector, amount) that PackageViewHolder.dialCode places into the dialled USSD string in
 * that order.
 */
package com.cyvivio.mytelecomx;

public class PackageItem {
    public final int kindOne = 1, kindThree = 3, kindTwo = 2, kindZero = 0;
    /**
     * Empty strings rather than null when the no-argument constructor is used.
     */
    private String title = "", body = "";
    private int code, selector, amount;

    public final int stateOne = 1, stateTwo = 2, stateThree = 3;

    public PackageItem() {
    }

    public PackageItem(String titleValue, String bodyValue, int codeValue, int selectorValue, int amountValue) {
        this.code = codeValue;
        this.selector = selectorValue;
        this.amount = amountValue;
        this.title = titleValue;
        this.body = bodyValue;

    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }



    public int getCode() {
        return code;
    }

    public int getSelector() {
        return selector;
    }

    public int getAmount() {
        return amount;
    }
}
