/*
 * Fixed-capacity int array filled by appending. Adding past the capacity throws, set leaves the
 * count alone, and takeData hands over the array and drops the buffer's own reference to it.
 */
package com.esri.mo2.file.sdc.huffman;

class IntArrayBuffer {
  private int capacity;
  private int data[];
  private int count;

  IntArrayBuffer(int maxSize) {
    this.capacity = maxSize;
    this.data = new int[maxSize];
    this.count = 0;
  }

  void add(int value) {
    data[count++]=value;
  }

  void set(int pos, int value) {
    data[pos] = value;
  }

  int[] takeData() {
    int[] res = data;
    data = null;
    return res;
  }

  int size() {
    return count;
  }

  int getCapacity() {
    return capacity;
  }
  
}
