// Stand-in for Minecraft's Vec3.
package net.minecraft.world.phys;

public class Vec3 {
	public final double f_82479_;
	public final double f_82480_;
	public final double f_82481_;

	public Vec3(double x, double y, double z) {
		this.f_82479_ = x;
		this.f_82480_ = y;
		this.f_82481_ = z;
	}

	public Vec3 m_82546_(Vec3 other) {
		return new Vec3(f_82479_ - other.f_82479_, f_82480_ - other.f_82480_, f_82481_ - other.f_82481_);
	}

	public double m_82553_() {
		return Math.sqrt(f_82479_ * f_82479_ + f_82480_ * f_82480_ + f_82481_ * f_82481_);
	}

	public Vec3 m_82541_() {
		double length = m_82553_();
		return length < 1.0E-4 ? new Vec3(0.0, 0.0, 0.0) : new Vec3(f_82479_ / length, f_82480_ / length, f_82481_ / length);
	}

	public double m_82526_(Vec3 other) {
		return f_82479_ * other.f_82479_ + f_82480_ * other.f_82480_ + f_82481_ * other.f_82481_;
	}

	public Vec3 add(Vec3 other) {
		return new Vec3(f_82479_ + other.f_82479_, f_82480_ + other.f_82480_, f_82481_ + other.f_82481_);
	}

	public Vec3 scale(double factor) {
		return new Vec3(f_82479_ * factor, f_82480_ * factor, f_82481_ * factor);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Vec3 other && Double.compare(f_82479_, other.f_82479_) == 0 && Double.compare(f_82480_, other.f_82480_) == 0
				&& Double.compare(f_82481_, other.f_82481_) == 0;
	}

	@Override
	public int hashCode() {
		return Double.hashCode(f_82479_) * 961 + Double.hashCode(f_82480_) * 31 + Double.hashCode(f_82481_);
	}

	@Override
	public String toString() {
		return "(" + f_82479_ + ", " + f_82480_ + ", " + f_82481_ + ")";
	}
}
