/*
 * A shopping cart of books whose totals are recomputed from the list on every read. getCount sums
 * the book counts, and getPrice sums count times unit price. getDiscountPrice takes the discount
 * percentage of that price, and getFinalPrice subtracts it. addBooks merges a book into the list:
 * it either adds one to the quantity and takes one from inventory, or, when selling by invoice,
 * copies the given count and inventory. calculateDiscountWithNewFinalPrice works the other way,
 * turning a final price stored with setFinalPrice into a hidden percentage discount.
 */
package com.drarevex.bookshop.data.model.purchase;

import com.drarevex.bookshop.data.model.book.Book;
import com.drarevex.bookshop.data.model.general.Discount;

import java.util.ArrayList;
import java.util.List;

public class Purchase {

    private List<Book> books;

    private int count;

    private int price;

    private Discount discount;

    private int finalPrice;

    private int discountPrice;

    private long draftId;

    /**
     * When no list is set, this returns a new empty list without storing it, so items added to
     * that returned list are lost; use addBooks to add instead.
     */
    public List<Book> getBooks() {
        if (books == null)
            return new ArrayList<>();

        return books;
    }

    public void setBooks(List<Book> books) {
        calculateCount();
        calculatePrice();
        calculateFinalPrice();
        this.books = books;
    }

    /**
     * Recomputed from the books on every call, so a value given to setCount is overwritten by the
     * next read.
     */
    public int getCount() {
        calculateCount();
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Same recomputation as getCount: for example, counts 2 and 3 at prices 1000 and 500 give
     * 2*1000 + 3*500 = 3500.
     */
    public int getPrice() {
        calculatePrice();
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public Discount getDiscount() {
        if (discount == null)
            return new Discount();

        return discount;
    }

    public void setDiscount(Discount discount) {
        this.discount = discount;
    }

    public int getFinalPrice() {
        calculateFinalPrice();
        return finalPrice;
    }

    public void setFinalPrice(int finalPrice) {
        this.finalPrice = finalPrice;
    }

    public int getDiscountPrice() {
        calculateDiscountedPrice();
        return discountPrice;
    }

    public void setDiscountPrice(int discountPrice) {
        this.discountPrice = discountPrice;
    }

    public long getDraftId() {
        return draftId;
    }

    public void setDraftId(long draftId) {
        this.draftId = draftId;
    }

    private void calculateCount() {
        if (getBooks() == null || getBooks().size() == 0) {
            setCount(0);
        } else {
            int count = 0;
            for (int i = 0; i < getBooks().size(); i++) {
                count += getBooks().get(i).getCount();
            }

            setCount(count);
        }
    }

    private void calculatePrice() {
        if (getBooks() == null || getBooks().size() == 0) {
            setPrice(0);
        } else {
            int price = 0;
            for (int i = 0; i < getBooks().size(); i++) {
                price += getBooks().get(i).getCount() * getBooks().get(i).getPrice();
            }

            setPrice(price);
        }
    }

    private void calculateDiscountedPrice() {
        if (discount == null || discount.getAmount() == 0) {
            setDiscountPrice(0);
        } else {
            if (getBooks() == null || getBooks().size() == 0) {
                setDiscountPrice(0);
            } else {
                // Percentage of the recomputed price, rounded to a whole number: a price of 25000
                // with amount 10 gives 2500.
                setDiscountPrice((Math.round((getPrice() * getDiscount().getAmount()) / 100)));
            }
        }
    }

    /**
     * Keeps the same list instance, because the merged copy from getFinalBooks replaces the list's
     * contents rather than the reference.
     */
    public void addBooks(Book book, boolean isSellingByInvoice) {
        if (this.books == null)
            this.books = new ArrayList<>();

        List<Book> books = getFinalBooks(book, isSellingByInvoice);

        this.books.clear();
        this.books.addAll(books);
    }

    private List<Book> getFinalBooks(Book book, boolean isSellingByInvoice) {
        List<Book> books = new ArrayList<>(this.books);

        int position = findPosition(books, book.getId());

        if (position == -1) {
            int count = book.getCount();
            // A new book gets one added to whatever count it arrives with and one taken from its
            // inventory, unless selling by invoice, where both are taken as given; the passed
            // object itself is changed and stored.
            book.setCount(isSellingByInvoice ? count : count + 1);

            book.setInventory(isSellingByInvoice ? book.getInventory() : book.getInventory() - 1);
            books.add(book);

        } else {
            // For a book already in the list (matched by id), invoice selling overwrites the
            // stored count and inventory with the incoming book's values, while ordinary selling
            // adds one to the count and removes one from inventory.
            books.get(position).setCount(isSellingByInvoice ? book.getCount() : books.get(position).getCount() + 1);
            books.get(position).setBuyStatus(books.get(position).getBuyStatus());
            books.get(position).setInventory(isSellingByInvoice ? book.getInventory() : books.get(position).getInventory() - 1);
        }

        return books;
    }

    public void calculateDiscountWithNewFinalPrice() {
        // Reads the finalPrice field directly rather than getFinalPrice, which would recompute it
        // from the current discount, so setFinalPrice must be called first. Price 20000 and final
        // price 15000 give (5000*100)/20000 = 25.0; the float cast applies after the integer
        // multiplication.
        float amount = (float) ((getPrice() - finalPrice) * 100) / getPrice();

        Discount discount = new Discount();
        discount.setName("تخفیف");
        discount.setAmount(amount);
        // Carries over the id of the current discount, or of a new Discount when none is set.
        discount.setId(getDiscount().getId());
        discount.setHide(true);
        setDiscount(discount);
    }

    /**
     * Returns the index of the first book with a matching id, or -1 when there is none.
     */
    private int findPosition(List<Book> books, int bookId) {
        int position = -1;
        for (int i = 0; i < books.size(); i++) {

            if (books.get(i).getId() == bookId) {
                position = i;
                break;
            }
        }

        return position;
    }

    private void calculateFinalPrice() {
        if (getBooks() == null || getBooks().size() == 0) {
            setFinalPrice(0);
        } else {
            setFinalPrice(getPrice() - getDiscountPrice());
        }
    }
}
