/*
 * Keeps a FIFO of recent elements in a LinkedList and delegates each Queue call to it. Only offer
 * enforces the capacity: once the list is full, it drops the head before appending, so repeated
 * offers keep the newest capacity items in arrival order.
 */
package com.zenritec.sdk.lib.download.core;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

public class BoundedQueue<E> implements java.util.Queue<E>{

    /**
     * Backing list, shared with callers through getItems; changes made through it skip the
     * trimming in offer.
     */
    public LinkedList<E> items;
    public int capacity;

    public BoundedQueue(int capacity) {
        items = new LinkedList<E>();
        this.capacity = capacity;
    }

    @Override
    public boolean add(E e) {
        // Appends without trimming, so a queue filled through add or addAll can hold more than
        // capacity elements.
        return items.add(e);
    }

    @Override
    public boolean addAll(Collection<? extends E> c) {
        return items.addAll(c);
    }

    public int getCapacity() {
        return capacity;
    }

    public Queue<E> getItems() {
        return items;
    }

    @Override
    public void clear() {
        items.clear();
    }

    @Override
    public boolean contains(Object o) {
        return items.contains(o);
    }

    @Override
    public boolean containsAll(Collection<?> c) {
        return items.containsAll(c);
    }

    @Override
    public E element() {
        return items.element();
    }

    /**
     * Unlike peek, this throws NoSuchElementException when the list is empty; getLast behaves the
     * same way.
     */
    public E getFirst() {
        return items.getFirst();
    }

    public E getLast() {
        return items.getLast();
    }

    @Override
    public boolean isEmpty() {
        return items.size() == 0;
    }

    @Override
    public Iterator<E> iterator() {
        return items.iterator();
    }

    @Override
    public boolean offer(E e) {
        // With capacity 5 and items [1,2,3,4,5], offer(6) polls 1 and appends 6, giving
        // [2,3,4,5,6]. Each call polls at most once, so a list already above capacity keeps its
        // size rather than shrinking.
        if (items.size() >= capacity) {
            items.poll();
        }
        return items.offer(e);
    }

    @Override
    public E peek() {
        return items.peek();
    }

    @Override
    public E poll() {
        return items.poll();
    }

    @Override
    public E remove() {
        return items.remove();
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        return items.removeAll(c);
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        return items.retainAll(c);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public Object[] toArray() {
        return items.toArray();
    }

    @Override
    public boolean remove(Object o) {
        return items.remove(o);
    }

    @Override
    public <T> T[] toArray(T[] a) {
        return items.toArray(a);
    }

}
