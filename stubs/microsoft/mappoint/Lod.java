// Stand-in: replacement for the maker's modified osmdroid (microsoft.mappoint.Lod, a class no osmdroid
// release has). One level of detail of a tiled map service: level number, map scale and resolution (map
// units per pixel). It is also the Gson target of the service description's "lods" entries
// (com.velvimex.map.module.TileInfo), so its fields carry the JSON names.
package microsoft.mappoint;

public class Lod {

    private int level;
    private double scale;
    private double resolution;

    public Lod() {
    }

    public Lod(int level, double scale, double resolution) {
        this.level = level;
        this.scale = scale;
        this.resolution = resolution;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public double getScale() {
        return scale;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    public double getResolution() {
        return resolution;
    }

    public void setResolution(double resolution) {
        this.resolution = resolution;
    }
}
