/*
 * Handles the exercise's events through shared variables. "generate" picks a random line, draws
 * six noisy points at fixed x and stores them with the fitted intercept and slope and the sums syy
 * and sxy. "show" copies the points onto the my markers. Each "mA" or "mB" event recomputes the
 * user line's sum of squared errors. "ShowAnswer" and "CheckAnswer" compare against the
 * least-squares SSE, syy - b*sxy. "show" reads what "generate" stores, so it needs a prior
 * "generate".
 */
package products.ProbStat.demo.LeastSquares.problem1;

import com.cynodor.browser.EventProcessor;
import com.cynodor.lib.Math;
import com.cynodor.lib.ProbStat;
import com.cynodor.tex.TexVarMonitor;

public class problem extends EventProcessor {

	public boolean process(String evid) {
		double[] x = new double[8];
		double[] y = new double[8];
		double g1, g2, g3, g4, g5;

		if ("generate".equals(evid)) {

			// linear model: y[i] = g3 + g4 * x[i] + g5 * noise
			g1 = -9 + 0.5 * (int)(37 * Math.random());
			g2 = -9 + 0.5 * (int)(37 * Math.random());
			g3 = 0.5*(g1+g2);
			g4 = 0.05 * (g2 - g1);
			// Noise scale runs from 0.3 to 1.0 in steps of 0.1.
			g5 = 0.3 + 0.1 * (int)(8 * Math.random());
			int n = 6;

			// Arrays are used from index 1; index 0 stays 0, is stored, and is skipped by every
			// loop.
			x[1] = -9;
			x[2] = -5.5;
			x[3] = -1.5;
			x[4] = 2;
			x[5] = 6;
			x[6] = 9;

			VarMonitor.setInteger("%54", n);
			VarMonitor.setDoubleArray("%55", x);

			double sumx2 = 0, sumxy = 0, sumx = 0, sumy2 = 0, sumy = 0;
			for (int i = 1; i <= n; ++i) {
				y[i] = g3 + g4 * x[i] + g5 * ProbStat.nrandom();
				sumx += x[i];
				sumy += y[i];
				sumx2 += x[i] * x[i];
				sumy2 += y[i] * y[i];
				sumxy += x[i] * y[i];
			}
			// After this division sumx and sumy are means, so sxx = Σx² − n·x̄², and likewise for
			// syy and sxy. The six distinct x values keep sxx above zero.
			sumx /= n;
			sumy /= n;
			double sxx = sumx2 - n * sumx * sumx;
			double syy = sumy2 - n * sumy * sumy;
			double sxy = sumxy - n * sumx * sumy;
			double b = sxy / sxx;
			double a = sumy - b * sumx;

			VarMonitor.setDouble("%56", a);
			VarMonitor.setDouble("%57", b);
			VarMonitor.setDoubleArray("%58", y);
			VarMonitor.setDouble("%59", syy);
			VarMonitor.setDouble("%60", sxy);
		}

		if ("show".equals(evid)) {
			x = VarMonitor.getDoubleArray("%55");
			y = VarMonitor.getDoubleArray("%58");
			int n = VarMonitor.getInteger("%54");
			for (int i = 1; i <= n; ++i) {
				VarMonitor.setDouble("my" + i + ".x", x[i]);
				VarMonitor.setDouble("my" + i + ".y", y[i]);
			}
			VarMonitor.setDouble("mA.y", -7);
			VarMonitor.setDouble("mB.y", -7);
		}

		if ("ShowAnswer".equals(evid)) {
			double a = VarMonitor.getDouble("%56");
			double b = VarMonitor.getDouble("%57");
			VarMonitor.getDoubleArray("%58");
			double syy = VarMonitor.getDouble("%59");
			double sxy = VarMonitor.getDouble("%60");
			VarMonitor.setDouble("%7", a - 10 * b);
			VarMonitor.setDouble("%8", a + 10 * b);
			// For the fitted line the residual sum of squares equals syy - b*sxy.
			String stext = "\\text{For the least-squares line} \\( {\\color{#FF0000}SSE = "
					+ TexVarMonitor.double2String(syy-b*sxy, 2, false,
							false, false, true) + "}.\\)";
			VarMonitor.setString("%12", stext);
		}
		if ("CheckAnswer".equals(evid)) {
			VarMonitor.getDouble("%56");
			double b = VarMonitor.getDouble("%57");
			VarMonitor.getDoubleArray("%58");
			double syy = VarMonitor.getDouble("%59");
			double sxy = VarMonitor.getDouble("%60");
			double ans = VarMonitor.getDouble("%13");
			// %13 holds the user line's latest sum, so this passes when that sum lies strictly
			// within 10% of the minimum. With an SSE of 4.0, sums between 3.6 and 4.4 pass.
			VarMonitor.setBoolean("%99", Math.abs(syy-b*sxy-ans)<0.1*(syy-b*sxy));
		}
		// "show" also enters this branch, so the sum is computed as soon as the points appear,
		// with both handles just set to -7.
		if ("mA".equals(evid) || "mB".equals(evid) || "show".equals(evid)) {
			// we also update the new sum of squares
			VarMonitor.setDouble("%7", 15);
			VarMonitor.setDouble("%8", 15);

			int n = VarMonitor.getInteger("%54");
			x = VarMonitor.getDoubleArray("%55");
			y = VarMonitor.getDoubleArray("%58");
			double sum = 0;
			double mA = VarMonitor.getDouble("mA.y");
			double mB = VarMonitor.getDouble("mB.y");
			for (int i = 1; i <= n; ++i) {
				double yp = y[i];
				double xp = x[i];
				// u1 is the user line's value at xp, through (-10, mA) and (10, mB). With mA = -7
				// and mB = 5, the slope is 0.6 and u1 at x = 0 is -1.
				double u1 = 0.05 * (mB - mA) * xp + 0.5 * (mA + mB);
				sum += (yp - u1) * (yp - u1);
			}
			VarMonitor.setString("%11", TexVarMonitor
					.double2String(sum, 2, false, false, false, true));
			VarMonitor.setString("%12", "");			
			VarMonitor.setDouble("%13", sum);
			return true;
		}

		return true;
	}
}
