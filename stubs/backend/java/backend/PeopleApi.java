package backend;

/** Community people, notifications, private chat and groups (JOBS C5–C8). */
public class PeopleApi implements Backend.Api {
    private Store s;

    @Override
    public void register(Backend b) {
        s = b.store;
    }
}
