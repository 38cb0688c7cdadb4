package king.james.bible.android.event;

/**
 * Posted on EventBus when the side menu opens.
 */
public class DrawerOpenEvent {
}
