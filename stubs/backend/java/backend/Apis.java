package backend;

import java.util.Arrays;
import java.util.List;

/** Every area's paths. */
final class Apis {
    static final List<Backend.Api> ALL = Arrays.asList(
            new AccountApi()
    );

    private Apis() {
    }
}
