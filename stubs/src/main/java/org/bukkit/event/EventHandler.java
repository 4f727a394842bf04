// Stand-in for the Bukkit API's event handler mark: the stand-in server calls each marked method.
package org.bukkit.event;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EventHandler {
}
