public class ListNode {

    private NodeList _owner;
    /** The previous node in the list. */
    public ListNode prev = null;
    /** The next node in the list. */
    public ListNode next = null;

    public ListNode(NodeList owner) {
        _owner = owner;
    }

    /**
     * Remove an element from the list.
     */
    public final void remove() {
        if (next == null && prev == null) {
            throw new IllegalArgumentException("List is Empty");
        }
        if (next != null) {
            next.prev = prev;
        }

        _owner.size--;
        prev.next = next;
        next = null;
        prev = null;
    }
}
