package cn.noerdenfit.sdk.scale.api.bean;

/**
 * Stand-in for the scale SDK's other reading type (from ScaleProtocol.parseCfData and
 * parse0306Data): the same values, with short names for fat, muscle and bone.
 */
public class ScaleResult extends ScaleMeasurement {

    public ScaleResult(ScaleMeasurement m) {
        super(m.getWeight(), m.getBmi(), m.getBodyFat(), m.getWater(), m.getMuscleMass(), m.getBoneMass(),
                m.getVisceralFat(), m.getBmr());
    }

    public float getFat() {
        return getBodyFat();
    }

    public float getMuscle() {
        return getMuscleMass();
    }

    public float getBone() {
        return getBoneMass();
    }
}
