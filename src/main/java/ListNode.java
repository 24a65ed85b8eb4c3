public class ListNode {

    private NodeList _owner;
    /** The previous node in the list. */
    public ListNode _prev = null;
    /** The next node in the list. */
    public ListNode _next = null;

    public ListNode(NodeList owner) {
        _owner = owner;
    }

    /**
     * Remove an element from the list.
     */
    public final void unlink() {
        if (_next == null && _prev == null) {
            throw new IllegalArgumentException("List is Empty");
        }
        if (_next != null) {
            _next._prev = _prev;
        }

        _owner.size--;
        _prev._next = _next;
        _next = null;
        _prev = null;
    }
}
