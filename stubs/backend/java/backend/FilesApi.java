// Part of the stand-in backend (stubs/backend), written for this project. Serves the files the app uploaded
// (Store.saveImage) back at their paths.
package backend;

public class FilesApi implements Backend.Api {
    @Override
    public void register(Backend b) {
        b.fallback(r -> b.store.files.get(r.path));
    }
}
