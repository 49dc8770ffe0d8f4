/*
 * Stack of e_2 items; clear calls c on each item, bottom to top, before emptying the stack.
 */
package app.ui;

import com.alipay.sdk.widget.e_2;

import java.util.Stack;

public class WidgetStack {

    public Stack<e_2> items = new Stack<e_2>();

    public e_2 pop(){
        // Throws EmptyStackException when the stack is empty, so check isEmpty first.
        return items.pop();
    }

    public void push(e_2 widget){
        items.push(widget);
    }

    public boolean isEmpty(){
        return items.isEmpty();
    }

    /**
     * 清除栈中元素
     */
    public void clear(){
        if(isEmpty()) return;

        for(e_2 leaf : items){
            leaf.c();
        }
        items.clear();
    }
}
