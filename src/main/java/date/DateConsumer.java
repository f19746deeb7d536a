package date;

import java.util.Date;

/** Takes a date, e.g. the fallback date a range check hands a picker. */
public interface DateConsumer {
    void accept(Date date);
}
