// Part of the stand-in backend (stubs/backend), written for this project. Every area's paths.
package backend;

import java.util.Arrays;
import java.util.List;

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
