/**
 * Doubly linked list of ListNode with a sentinel head; add rejects a node that is already linked
 * and pushes it onto the front, so walks from sentinel.next see the newest first, and clear
 * removes from the front until empty, then zeroes size.
 */
public final class NodeList {
    public ListNode sentinel;
    public int size;
    
    public NodeList() {
        this.sentinel = null;
        this.size = 0;
        this.sentinel = new ListNode(this);
    }
    
    public final void add(final ListNode listNode) {
        if (listNode.next != null || listNode.prev != null) {
            throw new IllegalArgumentException("Argument has multiple elements");
        }
        ++this.size;
        listNode.next = this.sentinel.next;
        if (listNode.next != null) {
            listNode.next.prev = listNode;
        }
        listNode.prev = this.sentinel;
        this.sentinel.next = listNode;
    }
    
    public final void clear() {
        while (this.sentinel.next != null) {
            this.sentinel.next.remove();
        }
        this.size = 0;
    }
}
