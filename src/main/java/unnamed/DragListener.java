package unnamed;

/**
 * Speed, in pixels per frame, at which a DragProListView scrolls while an item is dragged at its
 * edge; input is how far into the edge zone (0..1 per zone height) and elapsed the drag time.
 */
public interface DragListener {
    float getInterpolation(float input, long elapsed);
}
