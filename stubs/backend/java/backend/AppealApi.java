package backend;

/** Appeals, consultations and the work guide (JOBS A1–A4). */
public class AppealApi implements Backend.Api {
    private Store s;

    @Override
    public void register(Backend b) {
        s = b.store;
    }
}
