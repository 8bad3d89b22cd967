package backend;

import java.util.Arrays;
import java.util.List;

/** Every area's paths. */
final class Apis {
    static final List<Backend.Api> ALL = Arrays.asList(
            new AccountApi(),
            new FilesApi(),
            new HomeApi(),
            new InfoApi(),
            new AppealApi(),
            new LegalApi(),
            new PartyApi(),
            new GoodsApi(),
            new CommunityApi(),
            new PeopleApi(),
            new ServiceApi()
    );

    private Apis() {
    }
}
