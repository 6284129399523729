/*
 * Holds two kinds of static values with no methods: int constants with small non-negative values
 * from 0 to 73, and int arrays whose entries sit either near 16.84 million or near 2.131 billion.
 * Callers read the fields directly, so nothing here depends on call order. Each constant has a
 * constant initializer, so the compiler copies its value into every class that reads it. The
 * arrays are allocated once, when the class is first initialized, and every reader then shares
 * them. No field is computed from another, so each can be edited alone, but a changed constant
 * reaches other classes only after they are recompiled.
 */
package app.res;

/**
 * Being abstract blocks only direct instantiation with new. The implicit constructor of a public
 * class is public, so a subclass could still be created, and every member is static, so an
 * instance would add nothing anyway.
 */
public abstract class ResourceIds {
   /**
    * A0 through Z0 form an unbroken run from 3 to 28 in steps of one, for example A0 = 3, B0 = 4
    * and so on up to Z0 = 28. Because these are compile-time constants, a switch or an annotation
    * elsewhere may hold the literal value rather than a reference to the field.
    */
   public static final int A0 = 3;
   /**
    * Values repeat freely across names: A2, C5, E3, E5 and F2 all hold 0. Two unrelated constants
    * can therefore compare equal with ==, and a value on its own does not reveal which constant
    * produced it.
    */
   public static final int A2 = 0;
   public static final int A3 = 8;
   public static final int A6 = 2;
   /**
    * A7 is part of a long sequence that starts at a7 = 12, runs through z7 = 37, continues from A7
    * = 38 to X7 = 61, then Y7 = 64 and Z7 = 65, and ends at a8 = 66 through h8 = 73. Within each
    * stretch, consecutive letters differ by one.
    */
   public static final int A7 = 38;
   public static final int B0 = 4;
   public static final int B2 = 1;
   public static final int B3 = 9;
   public static final int B6 = 3;
   public static final int B7 = 39;
   public static final int C0 = 5;
   public static final int C2 = 2;
   public static final int C3 = 10;
   /**
    * C5, E5, G5 and K5 all hold 0, while L5 through T5 hold 1 to 9 and W5 through Z5 restart at 2
    * to 5. A suffix digit therefore does not fix a range of values.
    */
   public static final int C5 = 0;
   public static final int C6 = 4;
   public static final int C7 = 40;
   public static final int D0 = 6;
   public static final int D6 = 5;
   public static final int D7 = 41;
   public static final int E0 = 7;
   /**
    * E3 through N3 count from 0 to 9, and Q3 through U3 restart at 0 to 4. A3 to C3 hold 8 to 10
    * on their own, so the same letter with suffix 3 does not line up across these groups.
    */
   public static final int E3 = 0;
   public static final int E5 = 0;
   public static final int E6 = 6;
   public static final int E7 = 42;
   public static final int F0 = 8;
   public static final int F2 = 0;
   public static final int F3 = 1;
   public static final int F6 = 7;
   public static final int F7 = 43;
   public static final int G0 = 9;
   public static final int G2 = 1;
   public static final int G3 = 2;
   public static final int G5 = 0;
   public static final int G6 = 8;
   public static final int G7 = 44;
   /**
    * The single capital letters H to P hold 1 to 9, and T to Z hold 0 to 6. Other single letters
    * in this class, such as A to G, Q to S, a to k, u, v and z, are int arrays, so a one-letter
    * name does not show whether a field is an int or an int[]. The compiler rejects any mix-up
    * between the two.
    */
   public static final int H = 1;
   public static final int H0 = 10;
   public static final int H2 = 2;
   public static final int H3 = 3;
   public static final int H6 = 9;
   public static final int H7 = 45;
   public static final int I = 2;
   public static final int I0 = 11;
   public static final int I2 = 3;
   public static final int I3 = 4;
   public static final int I6 = 10;
   public static final int I7 = 46;
   public static final int J = 3;
   public static final int J0 = 12;
   public static final int J2 = 4;
   public static final int J3 = 5;
   public static final int J6 = 12;
   public static final int J7 = 47;
   public static final int K = 4;
   public static final int K0 = 13;
   /**
    * K1 and L1 hold 0 and 1, N1 restarts at 0 and O1 to U1 continue from 1 to 7, while V1 to Z1
    * jump to 28 to 32. The a1 run starts at 29, so W1 and a1 both hold 29.
    */
   public static final int K1 = 0;
   public static final int K3 = 6;
   public static final int K5 = 0;
   public static final int K6 = 14;
   public static final int K7 = 48;
   public static final int L = 5;
   public static final int L0 = 14;
   public static final int L1 = 1;
   public static final int L3 = 7;
   /**
    * L4 through Z4 run from 1 to 15 without a break. The lowercase groups with suffix 4 each
    * restart at 0: d4 to e4, g4 to h4, k4 to m4, o4 to q4, and t4 to x4, which counts 0 to 4.
    */
   public static final int L4 = 1;
   public static final int L5 = 1;
   public static final int L7 = 49;
   public static final int M = 6;
   public static final int M0 = 15;
   /**
    * M2 through S2 count from 0 to 6, and U2 through Z2 restart at 0 to 5. The same pattern of
    * short runs that each restart at 0 holds for F2 to J2 and for i2 to k2.
    */
   public static final int M2 = 0;
   public static final int M3 = 8;
   public static final int M4 = 2;
   public static final int M5 = 2;
   /**
    * O6 through Z6 run from 0 to 11. M6 also holds 0, while A6 to I6 form a separate run from 2 to
    * 10, and e6 to n6 another from 0 to 9.
    */
   public static final int M6 = 0;
   public static final int M7 = 50;
   public static final int N = 7;
   public static final int N0 = 16;
   public static final int N1 = 0;
   public static final int N2 = 1;
   public static final int N3 = 9;
   public static final int N4 = 3;
   public static final int N5 = 3;
   public static final int N7 = 51;
   public static final int O = 8;
   public static final int O0 = 17;
   public static final int O1 = 1;
   public static final int O2 = 2;
   public static final int O4 = 4;
   public static final int O5 = 4;
   public static final int O6 = 0;
   public static final int O7 = 52;
   public static final int P = 9;
   public static final int P0 = 18;
   public static final int P1 = 2;
   public static final int P2 = 3;
   public static final int P4 = 5;
   public static final int P5 = 5;
   public static final int P6 = 1;
   public static final int P7 = 53;
   public static final int Q0 = 19;
   public static final int Q1 = 3;
   public static final int Q2 = 4;
   public static final int Q3 = 0;
   public static final int Q4 = 6;
   public static final int Q5 = 6;
   public static final int Q6 = 2;
   public static final int Q7 = 54;
   public static final int R0 = 20;
   public static final int R1 = 4;
   public static final int R2 = 5;
   public static final int R3 = 1;
   public static final int R4 = 7;
   public static final int R5 = 7;
   public static final int R6 = 3;
   public static final int R7 = 55;
   public static final int S0 = 21;
   public static final int S1 = 5;
   public static final int S2 = 6;
   public static final int S3 = 2;
   public static final int S4 = 8;
   public static final int S5 = 8;
   public static final int S6 = 4;
   public static final int S7 = 56;
   /**
    * T opens the capital run T = 0 to Z = 6. The lowercase l = 0 to t = 8 and w = 0 to y = 2
    * follow the same count-from-zero shape.
    */
   public static final int T = 0;
   public static final int T0 = 22;
   public static final int T1 = 6;
   public static final int T3 = 3;
   public static final int T4 = 9;
   public static final int T5 = 9;
   public static final int T6 = 5;
   public static final int T7 = 57;
   public static final int U = 1;
   public static final int U0 = 23;
   public static final int U1 = 7;
   public static final int U2 = 0;
   public static final int U3 = 4;
   public static final int U4 = 10;
   public static final int U6 = 6;
   public static final int U7 = 58;
   public static final int V = 2;
   public static final int V0 = 24;
   public static final int V1 = 28;
   public static final int V2 = 1;
   public static final int V3 = 6;
   public static final int V4 = 11;
   public static final int V6 = 7;
   public static final int V7 = 59;
   public static final int W = 3;
   public static final int W0 = 25;
   public static final int W1 = 29;
   public static final int W2 = 2;
   public static final int W3 = 7;
   public static final int W4 = 12;
   public static final int W5 = 2;
   public static final int W6 = 8;
   public static final int W7 = 60;
   public static final int X = 4;
   public static final int X0 = 26;
   public static final int X1 = 30;
   public static final int X2 = 3;
   public static final int X3 = 8;
   public static final int X4 = 13;
   public static final int X5 = 3;
   public static final int X6 = 9;
   public static final int X7 = 61;
   public static final int Y = 5;
   public static final int Y0 = 27;
   public static final int Y1 = 31;
   public static final int Y2 = 4;
   public static final int Y3 = 9;
   public static final int Y4 = 14;
   public static final int Y5 = 4;
   public static final int Y6 = 10;
   public static final int Y7 = 64;
   public static final int Z = 6;
   public static final int Z0 = 28;
   public static final int Z1 = 32;
   public static final int Z2 = 5;
   public static final int Z3 = 10;
   public static final int Z4 = 15;
   public static final int Z5 = 5;
   public static final int Z6 = 11;
   public static final int Z7 = 65;
   /**
    * a0 through o0 repeat values already held by E0 through U0, for example a0 = 7 like E0.
    * Editing one of a pair does not change the other.
    */
   public static final int a0 = 7;
   public static final int a1 = 29;
   public static final int a2 = 35;
   public static final int a3 = 6;
   public static final int a5 = 16;
   public static final int a6 = 6;
   public static final int a7 = 12;
   public static final int a8 = 66;
   public static final int b0 = 8;
   public static final int b1 = 30;
   public static final int b2 = 36;
   public static final int b3 = 7;
   public static final int b5 = 17;
   public static final int b7 = 13;
   public static final int b8 = 67;
   public static final int c0 = 9;
   public static final int c1 = 31;
   public static final int c3 = 8;
   public static final int c5 = 18;
   public static final int c7 = 14;
   public static final int c8 = 68;
   public static final int d0 = 10;
   public static final int d1 = 32;
   public static final int d2 = 0;
   public static final int d3 = 9;
   public static final int d4 = 0;
   public static final int d5 = 19;
   public static final int d7 = 15;
   public static final int d8 = 69;
   public static final int e0 = 11;
   public static final int e1 = 33;
   public static final int e3 = 10;
   public static final int e4 = 1;
   public static final int e5 = 20;
   public static final int e6 = 0;
   public static final int e7 = 16;
   public static final int e8 = 70;
   public static final int f0 = 12;
   public static final int f1 = 34;
   public static final int f3 = 11;
   public static final int f5 = 21;
   public static final int f6 = 1;
   public static final int f7 = 17;
   public static final int f8 = 71;
   public static final int g0 = 13;
   public static final int g1 = 35;
   public static final int g3 = 12;
   public static final int g4 = 0;
   public static final int g5 = 22;
   public static final int g6 = 2;
   public static final int g7 = 18;
   public static final int g8 = 72;
   public static final int h0 = 14;
   public static final int h1 = 36;
   public static final int h3 = 13;
   public static final int h4 = 1;
   public static final int h5 = 23;
   public static final int h6 = 3;
   public static final int h7 = 19;
   public static final int h8 = 73;
   public static final int i0 = 15;
   public static final int i1 = 37;
   public static final int i2 = 0;
   public static final int i3 = 14;
   public static final int i5 = 24;
   public static final int i6 = 4;
   public static final int i7 = 20;
   public static final int j0 = 16;
   public static final int j1 = 39;
   public static final int j2 = 1;
   public static final int j3 = 15;
   public static final int j5 = 25;
   public static final int j6 = 5;
   public static final int j7 = 21;
   public static final int j8 = 0;
   public static final int k0 = 17;
   public static final int k1 = 40;
   public static final int k2 = 2;
   public static final int k3 = 16;
   public static final int k4 = 0;
   public static final int k5 = 26;
   public static final int k6 = 6;
   public static final int k7 = 22;
   public static final int k8 = 1;
   /**
    * l through t are plain int constants even though neighbouring lowercase single letters, such
    * as k and u, are arrays.
    */
   public static final int l = 0;
   public static final int l0 = 18;
   public static final int l1 = 41;
   public static final int l3 = 19;
   public static final int l4 = 1;
   public static final int l5 = 27;
   public static final int l6 = 7;
   public static final int l7 = 23;
   public static final int l8 = 2;
   public static final int m = 1;
   public static final int m0 = 19;
   public static final int m3 = 20;
   public static final int m4 = 2;
   public static final int m5 = 28;
   public static final int m6 = 8;
   public static final int m7 = 24;
   public static final int n = 2;
   public static final int n0 = 20;
   public static final int n3 = 21;
   public static final int n5 = 31;
   public static final int n6 = 9;
   public static final int n7 = 25;
   public static final int o = 3;
   public static final int o0 = 21;
   public static final int o4 = 0;
   public static final int o5 = 32;
   public static final int o7 = 26;
   public static final int p = 4;
   public static final int p0 = 23;
   public static final int p1 = 0;
   public static final int p3 = 0;
   public static final int p4 = 1;
   public static final int p5 = 33;
   public static final int p7 = 27;
   public static final int q = 5;
   public static final int q1 = 1;
   public static final int q3 = 1;
   public static final int q4 = 2;
   public static final int q5 = 34;
   public static final int q7 = 28;
   public static final int r = 6;
   public static final int r3 = 2;
   public static final int r5 = 35;
   public static final int r7 = 29;
   public static final int s = 7;
   public static final int s1 = 0;
   public static final int s3 = 3;
   public static final int s7 = 30;
   public static final int t = 8;
   public static final int t1 = 1;
   public static final int t4 = 0;
   public static final int t7 = 31;
   /**
    * u0, x0, y0 and z0 hold 0, 0, 1 and 2, a short run of their own that is separate from the much
    * larger suffix-0 values above.
    */
   public static final int u0 = 0;
   public static final int u1 = 2;
   public static final int u3 = 1;
   public static final int u4 = 1;
   public static final int u7 = 32;
   public static final int v3 = 2;
   public static final int v4 = 2;
   public static final int v7 = 33;
   public static final int w = 0;
   public static final int w3 = 3;
   public static final int w4 = 3;
   public static final int w7 = 34;
   public static final int x = 1;
   public static final int x0 = 0;
   public static final int x3 = 4;
   public static final int x4 = 4;
   public static final int x7 = 35;
   public static final int y = 2;
   public static final int y0 = 1;
   public static final int y3 = 5;
   public static final int y5 = 0;
   public static final int y6 = 0;
   public static final int y7 = 36;
   public static final int z0 = 2;
   public static final int z3 = 7;
   public static final int z6 = 1;
   public static final int z7 = 37;
   /**
    * The first array field. Reading it, or any other array field, initializes the class and
    * allocates every array in declaration order, whereas reading an int constant does not. It
    * holds only large values, in ascending order. Its run from 2130968883 to 2130968888, and the
    * values 2130969313, 2130969528, 2130969672 and 2130969810, also appear in m8. Final fixes only
    * the reference, so writing an element changes it for every reader.
    */
   public static final int[] a = new int[]{2130968653, 2130968660, 2130968661, 2130968883, 2130968884, 2130968885, 2130968886, 2130968887, 2130968888, 2130968929, 2130968957, 2130968958, 2130968992, 2130969134, 2130969142, 2130969149, 2130969150, 2130969154, 2130969168, 2130969194, 2130969313, 2130969475, 2130969528, 2130969555, 2130969556, 2130969672, 2130969676, 2130969810, 2130969824};
   /**
    * Holds one value, so only index 0 is valid. The same value also opens E1, K4 and y2, but those
    * are separate arrays and do not share storage with this one.
    */
   public static final int[] b = new int[]{16842931};
   /**
    * Holds one value that also opens s0 and appears in z1, A1, C1, N6 and n8.
    */
   public static final int[] c = new int[]{16843071};
   /**
    * Has length 0, so any index access throws ArrayIndexOutOfBoundsException, while a loop over it
    * runs zero times. z is a separate empty array, so d == z is false even though both are empty.
    */
   public static final int[] d = new int[0];
   /**
    * Every entry except 2130968800 also appears in a, including the two values that open a. The
    * values are listed in ascending order.
    */
   public static final int[] e = new int[]{2130968653, 2130968660, 2130968800, 2130969134, 2130969676, 2130969824};
   public static final int[] f = new int[]{2130969023, 2130969175};
   /**
    * The one value near 16.84 million comes first, followed by large values in ascending order.
    * The same ordering, smaller band before larger band, holds in the other mixed arrays checked
    * here, such as D, w0 and N6.
    */
   public static final int[] g = new int[]{16842994, 2130968729, 2130968732, 2130969302, 2130969303, 2130969471, 2130969620, 2130969628};
   /**
    * Has the same six values in the same order as q6, but is a distinct array object. As a result
    * h == q6 is false, Arrays.equals(h, q6) is true, and writing an element of one leaves the
    * other unchanged.
    */
   public static final int[] h = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
   /**
    * The second entry equals the first entry of j and the only entry of r6. The three arrays are
    * still independent objects.
    */
   public static final int[] i = new int[]{16842960, 16843161};
   public static final int[] j = new int[]{16843161, 16843849, 16843850, 16843851};
   public static final int[] k = new int[]{16842964, 16843919, 16844096, 2130968992, 2130969024, 2130969291, 2130969292, 2130969293, 2130969662};
   /**
    * u and v are arrays even though several other lowercase single letters, such as l to t, are
    * ints.
    */
   public static final int[] u = new int[]{2130969653, 2130969654, 2130969658, 2130969659};
   public static final int[] v = new int[]{2130969288, 2130969289, 2130969290};
   /**
    * A second empty array, separate from d. It has length 0, so indexing it always throws.
    */
   public static final int[] z = new int[0];
   public static final int[] A = new int[]{16843033, 2130969642, 2130969807, 2130969808};
   public static final int[] B = new int[]{16843074, 2130969798, 2130969799, 2130969800};
   public static final int[] C = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
   /**
    * Its first value also opens C, w0, H5, I5, n4, i8 and n8. It then lists large values in
    * ascending order.
    */
   public static final int[] D = new int[]{16842804, 2130968646, 2130968647, 2130968648, 2130968649, 2130968650, 2130968970, 2130968971, 2130968972, 2130968973, 2130968975, 2130968976, 2130968977, 2130968978, 2130968996, 2130969076, 2130969112, 2130969121, 2130969223, 2130969295, 2130969726, 2130969775};
   /**
    * Opens with two values from the lower band and then lists a long ascending sequence of large
    * values, starting at 2130968576.
    */
   public static final int[] E = new int[]{16842839, 16842926, 2130968576, 2130968577, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968590, 2130968591, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968614, 2130968620, 2130968621, 2130968622, 2130968623, 2130968644, 2130968702, 2130968721, 2130968722, 2130968723, 2130968724, 2130968725, 2130968734, 2130968735, 2130968753, 2130968764, 2130968813, 2130968814, 2130968815, 2130968817, 2130968818, 2130968819, 2130968820, 2130968845, 2130968847, 2130968869, 2130968898, 2130968948, 2130968953, 2130968954, 2130968960, 2130968965, 2130968983, 2130968984, 2130968988, 2130968989, 2130968991, 2130969149, 2130969166, 2130969298, 2130969299, 2130969300, 2130969301, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969505, 2130969506, 2130969507, 2130969527, 2130969529, 2130969560, 2130969562, 2130969563, 2130969564, 2130969583, 2130969587, 2130969589, 2130969590, 2130969639, 2130969640, 2130969689, 2130969749, 2130969751, 2130969752, 2130969753, 2130969755, 2130969756, 2130969757, 2130969758, 2130969764, 2130969765, 2130969827, 2130969828, 2130969830, 2130969831, 2130969869, 2130969879, 2130969880, 2130969881, 2130969882, 2130969883, 2130969884, 2130969885, 2130969886, 2130969887, 2130969888};
   public static final int[] F = new int[]{2130968643, 2130968654, 2130968664, 2130968665, 2130968666, 2130968667, 2130968668, 2130968670, 2130968671, 2130968672, 2130968673, 2130968674, 2130968675, 2130968676, 2130968677, 2130968678, 2130968679, 2130968680, 2130969151, 2130969152, 2130969222, 2130969371, 2130969375, 2130969482, 2130969484, 2130969867, 2130969868};
   public static final int[] G = new int[]{16843065, 2130969139, 2130969169, 2130969174, 2130969423, 2130969611, 2130969613, 2130969839, 2130969842, 2130969849};
   /**
    * Holds only large values in ascending order. Its 2130969496, 2130969498 and 2130969499 also
    * sit next to each other in S and q2.
    */
   public static final int[] Q = new int[]{2130968618, 2130968662, 2130968992, 2130969042, 2130969043, 2130969044, 2130969045, 2130969046, 2130969047, 2130969048, 2130969143, 2130969380, 2130969474, 2130969496, 2130969498, 2130969499, 2130969570};
   public static final int[] R = new int[]{16843072, 2130968875, 2130969188, 2130969597, 2130969605};
   /**
    * Contains the run 2130969318 to 2130969320 and the values 2130969496, 2130969498, 2130969499
    * and 2130969503, all of which are also in q2. q2 additionally holds 2130969501, which S lacks.
    */
   public static final int[] S = new int[]{16843039, 16843040, 16843840, 2130968662, 2130968687, 2130968688, 2130968689, 2130968690, 2130968691, 2130968693, 2130968694, 2130968695, 2130968696, 2130969129, 2130969318, 2130969319, 2130969320, 2130969496, 2130969498, 2130969499, 2130969503, 2130969597, 2130969605, 2130969610};
   public static final int[] q0 = new int[]{2130968627};
   public static final int[] r0 = new int[]{2130969559, 2130969608};
   /**
    * Shares its first two lower-band values with the single-entry arrays c and R's first entry.
    * Its upper values 2130968889, 2130968890, 2130968892, 2130968893 and 2130968895 also appear in
    * U5, which adds 2130968891 and 2130968894.
    */
   public static final int[] s0 = new int[]{16843071, 16843072, 2130968738, 2130968739, 2130968740, 2130968742, 2130968743, 2130968744, 2130968889, 2130968890, 2130968892, 2130968893, 2130968895};
   public static final int[] t0 = new int[]{2130968746};
   public static final int[] v0 = new int[]{16843016, 2130968750, 2130968751, 2130968752};
   /**
    * Ends with the adjacent pair 2130969597 and 2130969605 that forms f4, followed by two more
    * values. The same pair recurs in many arrays below.
    */
   public static final int[] w0 = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968756, 2130968757, 2130968761, 2130968762, 2130968765, 2130968766, 2130968767, 2130968769, 2130968770, 2130968771, 2130968772, 2130968773, 2130968774, 2130968775, 2130968780, 2130968781, 2130968782, 2130968784, 2130968793, 2130968794, 2130968795, 2130968796, 2130968797, 2130968798, 2130968799, 2130969010, 2130969140, 2130969155, 2130969160, 2130969572, 2130969597, 2130969605, 2130969616, 2130969766, 2130969776};
   public static final int[] m1 = new int[]{2130968755, 2130968776, 2130968777, 2130968778, 2130969591, 2130969629, 2130969631};
   public static final int[] n1 = new int[]{2130969170, 2130969172, 2130969173};
   public static final int[] o1 = new int[]{2130968789, 2130968792};
   public static final int[] r1 = new int[]{2130968790, 2130969349, 2130969593};
   public static final int[] v1 = new int[]{2130968804, 2130968805, 2130968806, 2130968896, 2130969026, 2130969027, 2130969028, 2130969029, 2130969030, 2130969031, 2130969032, 2130969033, 2130969041, 2130969123, 2130969374, 2130969577, 2130969579, 2130969663, 2130969810, 2130969812, 2130969813, 2130969820, 2130969823, 2130969826};
   public static final int[] w1 = new int[]{2130969232, 2130969233};
   public static final int[] x1 = new int[]{16843173, 16843551, 16844359, 2130968628, 2130969218};
   public static final int[] y1 = new int[]{16843015, 2130968726, 2130968736, 2130968737};
   /**
    * C1 holds every value in this array except the last one, 2130969870, and adds three values:
    * 16843189, 16843190 and 2130968947. Editing either array leaves the other as it is.
    */
   public static final int[] z1 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968635, 2130968682, 2130968683, 2130968684, 2130968748, 2130968879, 2130968969, 2130969092, 2130969093, 2130969094, 2130969095, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969102, 2130969103, 2130969104, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969465, 2130969466, 2130969513, 2130969521, 2130969853, 2130969855, 2130969870};
   /**
    * Shares with z1, C1 and w2 the long unbroken run from 2130969234 to 2130969275, followed by
    * 2130969277 to 2130969284. The value 2130969276 is absent from every one of those arrays and
    * appears instead in E1.
    */
   public static final int[] A1 = new int[]{16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843840, 2130968682, 2130968683, 2130968684, 2130968748, 2130968876, 2130968879, 2130969092, 2130969093, 2130969094, 2130969095, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969102, 2130969103, 2130969104, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110, 2130969226, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969287};
   public static final int[] B1 = new int[]{2130968881, 2130969525};
   /**
    * Because this array is a separate copy, a value added to z1 is not picked up here, and the
    * reverse is also true.
    */
   public static final int[] C1 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968635, 2130968682, 2130968683, 2130968684, 2130968748, 2130968879, 2130968947, 2130968969, 2130969092, 2130969093, 2130969094, 2130969095, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969102, 2130969103, 2130969104, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969465, 2130969466, 2130969513, 2130969521, 2130969853, 2130969855};
   public static final int[] D1 = new int[]{2130969217, 2130969661};
   public static final int[] E1 = new int[]{16842931, 2130969229, 2130969230, 2130969231, 2130969276, 2130969285, 2130969286};
   public static final int[] F1 = new int[]{2130968642, 2130968923, 2130968924, 2130968925, 2130968926, 2130968927, 2130968928, 2130968930, 2130968931};
   public static final int[] G1 = new int[]{2130968640, 2130968641, 2130968681, 2130968812, 2130968974, 2130969128, 2130969638, 2130969778};
   /**
    * Its single value also appears in a, k, Q, I1, M1, T2, I4, K4, H5 and d6.
    */
   public static final int[] H1 = new int[]{2130968992};
   public static final int[] I1 = new int[]{2130968803, 2130968992, 2130969034, 2130969035, 2130969140, 2130969616, 2130969621};
   /**
    * c2 holds just the first entry of this array, so c2[0] == J1[0].
    */
   public static final int[] J1 = new int[]{2130968685, 2130968686};
   public static final int[] M1 = new int[]{16842766, 2130968662, 2130968663, 2130968701, 2130968992, 2130969010, 2130969049, 2130969050, 2130969051, 2130969052, 2130969053, 2130969054, 2130969055, 2130969056, 2130969057, 2130969058, 2130969059, 2130969060, 2130969061, 2130969062, 2130969063, 2130969064, 2130969065, 2130969066, 2130969067, 2130969068, 2130969069, 2130969070, 2130969140, 2130969153, 2130969373, 2130969554, 2130969572, 2130969597, 2130969605, 2130969616, 2130969862};
   public static final int[] c2 = new int[]{2130968685};
   public static final int[] e2 = new int[]{2130969205, 2130969296};
   public static final int[] f2 = new int[]{2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119};
   public static final int[] g2 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969111, 2130969120, 2130969121, 2130969122, 2130969860};
   public static final int[] h2 = new int[]{16843017, 16843264, 2130969125};
   /**
    * m2 matches this array with the middle value 16842960 removed. Index 1 therefore holds
    * different values in the two arrays.
    */
   public static final int[] l2 = new int[]{16842755, 16842960, 16842961};
   public static final int[] m2 = new int[]{16842755, 16842961};
   public static final int[] n2 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
   public static final int[] o2 = new int[]{16843173, 16844052};
   public static final int[] p2 = new int[]{2130968632, 2130968720, 2130968897, 2130968918, 2130969494, 2130969573, 2130969574, 2130969575, 2130969872};
   public static final int[] q2 = new int[]{2130969318, 2130969319, 2130969320, 2130969496, 2130969498, 2130969499, 2130969501, 2130969503};
   /**
    * The tail from 2130968922 to 2130969855 also appears in s2 and u2, while its leading
    * lower-band run is longer than theirs.
    */
   public static final int[] r2 = new int[]{16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968922, 2130969127, 2130969465, 2130969467, 2130969853, 2130969855};
   /**
    * u2 matches this array in its first 16 entries. In the last four entries this array holds
    * 2130969874 to 2130969877, while u2 holds 2130969873 to 2130969876.
    */
   public static final int[] s2 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968922, 2130969127, 2130969465, 2130969467, 2130969853, 2130969855, 2130969874, 2130969875, 2130969876, 2130969877};
   public static final int[] t2 = new int[]{2130968922, 2130968969, 2130969127, 2130969215, 2130969467, 2130969513, 2130969515, 2130969516, 2130969517, 2130969518, 2130969632, 2130969853};
   public static final int[] u2 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968922, 2130969127, 2130969465, 2130969467, 2130969853, 2130969855, 2130969873, 2130969874, 2130969875, 2130969876};
   public static final int[] v2 = new int[]{2130969127, 2130969467, 2130969468, 2130969469, 2130969485, 2130969487, 2130969488, 2130969857, 2130969858, 2130969859};
   public static final int[] w2 = new int[]{16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130968682, 2130968683, 2130968684, 2130968748, 2130968879, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969372, 2130969377, 2130969422, 2130969426};
   public static final int[] x2 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130968958, 2130968963, 2130969378, 2130969614};
   public static final int[] y2 = new int[]{16842931, 16842996, 16842997, 16843137};
   public static final int[] z2 = new int[]{2130969167, 2130969171, 2130969848};
   public static final int[] D2 = new int[]{16843436, 16843437};
   public static final int[] E2 = new int[]{2130968655, 2130968656, 2130968657, 2130968658, 2130968662};
   public static final int[] K2 = new int[]{2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326};
   public static final int[] L2 = new int[]{16843296, 16843916, 2130968982, 2130969624, 2130969625, 2130969626, 2130969627};
   public static final int[] T2 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968662, 2130968663, 2130968906, 2130968992, 2130969154, 2130969156, 2130969157, 2130969158, 2130969161, 2130969162, 2130969572, 2130969597, 2130969605, 2130969664, 2130969665, 2130969825};
   public static final int[] o3 = new int[]{16842766, 2130968754, 2130969591, 2130969631};
   public static final int[] t3 = new int[]{16843277, 2130968662, 2130968932, 2130968933, 2130968934, 2130968935, 2130969481, 2130969561, 2130969889, 2130969890, 2130969891};
   public static final int[] D3 = new int[]{16843191, 16843192, 16843193, 16843194, 2130969186, 2130969198, 2130969199, 2130969206, 2130969207, 2130969212};
   public static final int[] O3 = new int[]{16843237, 2130968741, 2130968756, 2130968758, 2130968759, 2130968760, 2130968761, 2130969572, 2130969597, 2130969605, 2130969655, 2130969664, 2130969665};
   public static final int[] P3 = new int[]{16843015, 2130968726, 2130968728, 2130968730, 2130968731, 2130968736, 2130968747, 2130968763, 2130969013, 2130969020, 2130969864};
   public static final int[] a4 = new int[]{2130969656, 2130969657};
   public static final int[] b4 = new int[]{2130968959, 2130968961, 2130968962, 2130968964, 2130969224};
   public static final int[] c4 = new int[]{2130968736, 2130969864};
   /**
    * The pair 2130969597 and 2130969605 appears side by side, in this order, in R, S, w0, M1, T2,
    * O3, J4, K4, U5, V5, d6 and N6, while H4 ends with 2130969597 alone.
    */
   public static final int[] f4 = new int[]{2130969597, 2130969605};
   public static final int[] i4 = new int[]{2130969783, 2130969784, 2130969785, 2130969786, 2130969843, 2130969844, 2130969845};
   /**
    * n4 differs from this array only at index 0, holding 16842804 instead of 16843958.
    */
   public static final int[] j4 = new int[]{16843958, 16844159, 2130969295};
   public static final int[] n4 = new int[]{16842804, 16844159, 2130969295};
   public static final int[] r4 = new int[]{2130968662, 2130968791, 2130969216};
   public static final int[] s4 = new int[]{2130969314, 2130969316, 2130969474, 2130969673, 2130969811};
   public static final int[] y4 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
   public static final int[] z4 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968589, 2130968610, 2130968612, 2130968631, 2130968882, 2130969161, 2130969162, 2130969483, 2130969612, 2130969833};
   public static final int[] A4 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969553, 2130969666};
   public static final int[] B4 = new int[]{2130969427, 2130969428, 2130969429, 2130969430, 2130969431, 2130969432};
   public static final int[] C4 = new int[]{2130968635, 2130968969, 2130969464, 2130969466, 2130969513, 2130969853};
   public static final int[] D4 = new int[]{2130969486, 2130969489};
   public static final int[] E4 = new int[]{2130968638, 2130968919, 2130969226, 2130969433, 2130969465, 2130969617};
   public static final int[] F4 = new int[]{2130968937, 2130969227};
   public static final int[] G4 = new int[]{2130969723, 2130969724, 2130969725};
   public static final int[] H4 = new int[]{16843093, 16843097, 16843173, 2130969317, 2130969597};
   public static final int[] I4 = new int[]{2130968613, 2130968662, 2130968992, 2130969184, 2130969185, 2130969190, 2130969191, 2130969195, 2130969196, 2130969197, 2130969209, 2130969210, 2130969211, 2130969212, 2130969221, 2130969379};
   public static final int[] J4 = new int[]{2130969133, 2130969193, 2130969381, 2130969496, 2130969501, 2130969503, 2130969597, 2130969605};
   public static final int[] K4 = new int[]{16842931, 16842964, 16842973, 16843039, 2130968704, 2130968961, 2130968962, 2130968980, 2130968992, 2130969133, 2130969185, 2130969187, 2130969189, 2130969190, 2130969191, 2130969192, 2130969197, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969208, 2130969210, 2130969212, 2130969213, 2130969379, 2130969597, 2130969605, 2130969667, 2130969668, 2130969669, 2130969670, 2130969834};
   public static final int[] s5 = new int[]{2130968788, 2130969722};
   public static final int[] t5 = new int[]{2130968966, 2130968967, 2130968968, 2130969294, 2130969368, 2130969376, 2130969470, 2130969479, 2130969490, 2130969835, 2130969836, 2130969837};
   public static final int[] u5 = new int[]{16843126, 16843465, 2130969493};
   public static final int[] v5 = new int[]{2130969652};
   public static final int[] w5 = new int[]{16842972, 16843551, 2130969265, 2130969465, 2130969870};
   /**
    * Its single value is also the middle entry of r1.
    */
   public static final int[] x5 = new int[]{2130969349};
   public static final int[] z5 = new int[]{2130969424, 2130969866};
   public static final int[] A5 = new int[]{2130969495, 2130969502};
   public static final int[] B5 = new int[]{16842948, 16842987, 16842993, 2130969071, 2130969072, 2130969073, 2130969074, 2130969075, 2130969228, 2130969571, 2130969637, 2130969643};
   public static final int[] D5 = new int[]{2130969178};
   public static final int[] F5 = new int[]{2130968692};
   public static final int[] H5 = new int[]{16842804, 16843087, 16843088, 2130968662, 2130968938, 2130968940, 2130968992, 2130969124, 2130969141, 2130969474, 2130969664, 2130969665, 2130969809};
   public static final int[] I5 = new int[]{16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968633, 2130968634, 2130968645, 2130968652, 2130968662, 2130968793, 2130968874, 2130968939, 2130969130, 2130969133, 2130969141, 2130969163, 2130969225, 2130969557, 2130969558, 2130969580, 2130969581, 2130969582, 2130969671, 2130969680, 2130969863, 2130969871};
   public static final int[] J5 = new int[]{2130968901, 2130968902, 2130968903, 2130968904, 2130968905, 2130968907, 2130968908, 2130968909, 2130968910, 2130968911};
   public static final int[] U5 = new int[]{2130968889, 2130968890, 2130968891, 2130968892, 2130968893, 2130968894, 2130968895, 2130969597, 2130969605, 2130969664, 2130969665};
   public static final int[] V5 = new int[]{16843039, 16843040, 16843840, 2130968662, 2130968687, 2130968900, 2130969597, 2130969605};
   public static final int[] b6 = new int[]{16842766, 16842788, 16843078, 16843486, 16843487, 2130969131, 2130969132, 2130969219, 2130969220, 2130969425, 2130969780, 2130969781, 2130969782, 2130969787, 2130969788, 2130969789, 2130969793, 2130969794, 2130969795, 2130969796, 2130969797, 2130969801, 2130969802, 2130969803, 2130969839, 2130969840, 2130969841, 2130969846, 2130969847, 2130969848};
   public static final int[] c6 = new int[]{2130969634, 2130969635, 2130969636};
   public static final int[] d6 = new int[]{16843039, 2130968611, 2130968636, 2130968659, 2130968662, 2130968663, 2130968992, 2130969369, 2130969597, 2130969605};
   public static final int[] o6 = new int[]{16842930, 16843126, 16843131, 16843362, 2130969528};
   public static final int[] p6 = new int[]{16842960, 2130968880};
   /**
    * Identical in contents to h but a separate array, as described at h.
    */
   public static final int[] q6 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
   /**
    * Holds one value, which is also the second entry of i and the first entry of j.
    */
   public static final int[] r6 = new int[]{16843161};
   public static final int[] s6 = new int[]{2130968941};
   public static final int[] t6 = new int[]{16843044, 16843045, 16843074, 2130969619, 2130969641, 2130969685, 2130969686, 2130969690, 2130969790, 2130969791, 2130969792, 2130969838, 2130969850, 2130969851};
   /**
    * Its single value is also the last entry of c4 and of P3.
    */
   public static final int[] u6 = new int[]{2130969864};
   public static final int[] v6 = new int[]{16842754, 16842994, 16843087};
   public static final int[] w6 = new int[]{2130969693, 2130969694, 2130969695, 2130969696, 2130969697, 2130969698, 2130969699, 2130969700, 2130969701, 2130969702, 2130969703, 2130969704, 2130969705, 2130969706, 2130969707, 2130969708, 2130969709, 2130969710, 2130969711, 2130969712, 2130969713, 2130969714, 2130969716, 2130969717, 2130969719, 2130969720, 2130969721};
   public static final int[] x6 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969112, 2130969121, 2130969726, 2130969775};
   public static final int[] L6 = new int[]{2130969770};
   /**
    * Opens with seven lower-band values, followed by large values in ascending order that include
    * the f4 pair.
    */
   public static final int[] N6 = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968709, 2130968710, 2130968711, 2130968712, 2130968713, 2130968714, 2130968715, 2130968716, 2130968717, 2130968718, 2130968719, 2130968912, 2130968913, 2130968914, 2130968915, 2130968916, 2130968917, 2130968920, 2130968921, 2130969000, 2130969001, 2130969002, 2130969003, 2130969004, 2130969005, 2130969006, 2130969007, 2130969014, 2130969015, 2130969016, 2130969017, 2130969018, 2130969019, 2130969021, 2130969022, 2130969025, 2130969135, 2130969136, 2130969137, 2130969138, 2130969144, 2130969145, 2130969147, 2130969148, 2130969508, 2130969509, 2130969510, 2130969511, 2130969512, 2130969522, 2130969523, 2130969524, 2130969550, 2130969551, 2130969552, 2130969597, 2130969605, 2130969645, 2130969646, 2130969647, 2130969648, 2130969649, 2130969650, 2130969651, 2130969677, 2130969678, 2130969679};
   public static final int[] i8 = new int[]{16842804, 2130969008, 2130969009};
   public static final int[] m8 = new int[]{16842927, 16843072, 2130968727, 2130968801, 2130968802, 2130968883, 2130968884, 2130968885, 2130968886, 2130968887, 2130968888, 2130969313, 2130969315, 2130969370, 2130969379, 2130969472, 2130969473, 2130969528, 2130969672, 2130969674, 2130969675, 2130969810, 2130969814, 2130969815, 2130969816, 2130969817, 2130969818, 2130969819, 2130969821, 2130969822};
   public static final int[] n8 = new int[]{16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968662, 2130969615};
   public static final int[] o8 = new int[]{16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840};
   public static final int[] p8 = new int[]{16842960, 2130968651, 2130968877, 2130968878, 2130968986, 2130969227, 2130969462, 2130969513, 2130969644, 2130969852, 2130969854};
   public static final int[] q8 = new int[]{2130968880, 2130969566, 2130969567, 2130969568, 2130969569};
   public static final int[] r8 = new int[]{16842752, 16842970, 2130969497, 2130969500, 2130969777};
   public static final int[] s8 = new int[]{16842964, 2130968662, 2130968663};
   /**
    * Holds only 16842948, the value that opens z1, A1, C1, w2 and B5.
    */
   public static final int[] t8 = new int[]{16842948};
   /**
    * The last field to be initialized. No initializer here reads another field, so reordering the
    * declarations does not change any value.
    */
   public static final int[] u8 = new int[]{16842960, 16842994, 16842995};
}
