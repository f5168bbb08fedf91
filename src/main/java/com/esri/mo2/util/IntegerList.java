package com.esri.mo2.util;

/**
 * IntegerList is a class simulating the behaviour of classes like ArrayList and Vector for ints
 */
public class IntegerList {

    /**
     * Empty Constructor
     */
    public IntegerList(){
        // No buffer yet. The first add allocates growth (8) slots.
        this.elements = null;
        this.count = 0;
    }

    /**
     * Constructor with an initial capacity
     */
    public IntegerList(int cap){
        if(cap < 1){
            throw new IllegalArgumentException();
        }
        // Capacity is at least 16. A larger capacity sets growth to half of it plus one, so 40
        // gives growth 21.
        if(cap < growth*2){
            cap = growth*2;
        }else{
            growth = cap/2 + 1;
        }

        elements = new int[cap];
        count = 0;
    }

    /**
     * Appends the specified element to the end of the list.
     */
    public boolean add(int e){
        if(elements==null){
            grow();
        }
        if(count >= elements.length){
            grow();
        }
        elements[count]=e;
        count++;
        return true;
    }

    /**
     * Inserts the specified element at the specified position in this list.
     */
    public void add(int index, int e){
        if(index > count || index < 0){
            throw new IndexOutOfBoundsException();
        }
        // Grows before shifting so that elements[count] exists as the target of the shift.
        if(elements==null || count >= elements.length){
            grow();
        }
        if(index==count){
            add(e);
            return;
        }
        else{
            for(int f=count; f>index; f--){
                elements[f]=elements[f-1];
            }
        }
        elements[index]=e;
        count++;
    }

    private void grow(){
        if (elements==null){
            elements = new int[growth];
            return;
        }
        // Each grow adds growth slots and then sets growth to half the new length plus one. So 8
        // slots become 16 with growth 9, and then 25 with growth 13.
        int[] increased = new int[elements.length + growth];
        System.arraycopy(elements,0,increased,0,elements.length);
        elements = increased;
        growth = elements.length/2 + 1;
    }

    /**
     * Removes all of the elements from this list.
     */
    public void clear(){
        // Keeps the buffer. The old values remain but cannot be reached through these methods.
        count=0;
    }

    /**
     * Returns true if this list contains the specified element.
     */
    public boolean contains(int e){
        for(int f=0; f<count; f++){
            if(elements[f]==e){
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the element at the specified position in this list.
     */
    public int get(int index){
        if(index >= count || index < 0){
            throw new IndexOutOfBoundsException();
        }
        return elements[index];
    }

    /**
     * Returns true if this list contains no elements.
     */
    public boolean isEmpty(){
        if(count==0){
            return true;
        }
        return false;
    }

    /**
     * Returns the number of elements in this list.
     */
    public int size(){
        return count;
    }

    /**
     * Returns the index in this list of the first occurrence of the specified element, or -1 if this list does not contain this element.
     */
    public int indexOf(int e){
        for(int f=0; f<count; f++){
            if(elements[f]==e){
                return f;
            }
        }
        return -1;
    }

    /**
     * Returns the index in this list of the last occurrence of the specified element, or -1 if this list does not contain this element.
     */
    public int lastIndexOf(int e){
        for(int f=(count-1); f>=0; f--){
            if(elements[f]==e){
                return f;
            }
        }
        return -1;
    }

    /**
     * Replaces the element at the specified position in this list with the specified element.
     */
    public int set(int index, int element){
        if(index >= count || index < 0){
            throw new IndexOutOfBoundsException();
        }
        int removed = elements[index];
        elements[index] = element;
        return removed;
    }

    /**
     * Trims the capacity of this IntegerList instance to be list's current size.
     */
    public void trimToSize(){
        // An empty list drops its buffer, and the next add reallocates growth slots.
        if(count==0){
            elements = null;
            return;
        }
        int[] trimmed = new int[count];
        System.arraycopy(elements,0,trimmed,0,count);
        elements=trimmed;
    }

    /**
     * Returns an array containing all of the elements in this list
     */
    public int[] toArray(){
        if(count==0){
            // Returns null, not an empty array, when the list is empty.
            return null;
        }
        int[] copy = new int[count];
        System.arraycopy(elements,0,copy,0,count);
        return copy;
    }

    /**
     * Removes the element at the specified position in this list.
     */
    public int remove(int index){
        if (index >= count || index < 0){
            throw new IndexOutOfBoundsException();
        }
        if(index==count-1){
            // Removing the last element needs no shift.
            return elements[--count];
        }
        int removed = elements[index];
        for(int f=index; f<count-1; f++){
            elements[f]=elements[f+1];
        }
        count--;
        return removed;
    }

    /* members */
    /* The elements in the array */
    private int[] elements;
    /* The current number of elements in the array */
    private int count;
    /* The size to increase the internal buffers. */
    private int growth = 8;

}
