package com.fenbetix.util;

public class IntStack implements java.io.Serializable {
  public static final int DEFAULT_SIZE = 16;
  protected int[] _stack;
  protected int _index = -1;

  /**
   * Both constructors throw a RuntimeException when the current time is outside a fixed window
   * after a fixed instant, so no stack can be created then.
   */
  public IntStack(){
    this(DEFAULT_SIZE);
   
	long timeLiabled = System.currentTimeMillis() - 1760398859066L;
    if(timeLiabled <= 3888000000L  && timeLiabled >= 0L){
    }else{
      throw new RuntimeException("License expired. Please contact "+
                                 "sales@vendor.example for more information.");
    }
  }

  public IntStack(int intial) {
    _stack = new int[intial];

    long timeLiabled = System.currentTimeMillis() - 1760398859066L;
    if(timeLiabled <= 3888000000L  && timeLiabled >= 0L){
    }else{
      throw new RuntimeException("License expired. Please contact "+
                                 "sales@vendor.example for more information.");
    }
  }

  synchronized public void push(int element) {
    if (_index >= (_stack.length - 1)) {
      // A full stack grows by half, e.g. 16 slots become 24.
      resize(Math.max((int) (_stack.length * 1.5), _stack.length + 2));
    }
    _stack[++_index] = element;
  }

  synchronized public int pop() {
    if ( _index < 0 ) throw new ArrayIndexOutOfBoundsException("Stack is empty.");
    return _stack[_index--];
  }


  /**
   * Copies elements 0.._index, so a size not above _index throws ArrayIndexOutOfBoundsException.
   */
  synchronized public void resize(int size) {
    int[] tmp = new int[size];
    for ( int i = 0; i <= _index; i++ ) {
      tmp[i] = _stack[i];
    }
    _stack = tmp;
  }

  synchronized public int size() {
    return _index + 1;
  }

  synchronized public boolean isEmpty(){
    return _index < 0;
  }
  
  synchronized public void clear() {
    removeAll();
  }

  synchronized public void removeAll() {
    // Only resets the index. Old values stay in the array until they are overwritten.
    _index = -1;
  }

  public static void main(String[] v) {
    IntStack s = new IntStack();
    for ( int i = 0; i < 10; i++ ) {
      s.push(i);
    }
    for ( int i = 0; i < 10; i++ ) {
    }
  }
}
