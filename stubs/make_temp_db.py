#!/usr/bin/env python3
"""Makes src/main/assets/databases/bbq_temp.db, the table TempDatabase looks temperatures up in.

The probe's thermistor curve is not known here, so a common food-probe NTC stands in: Beta model,
100 kOhm at 25 C, B = 3950 K. One row per degree C from -10 (the app's "damaged" value, which an
open probe's huge resistance lands on) to 300. UsbTemperatureReader's formula resolves this curve
best around 25 kOhm (about 55 C, meat temperatures).
"""
import math
import os
import sqlite3

R25, B, T25 = 100000.0, 3950.0, 298.15
LOW, HIGH = -10, 300


def resistance(c):
    """Thermistor resistance in ohms at c degrees C."""
    return R25 * math.exp(B * (1.0 / (c + 273.15) - 1.0 / T25))


def main():
    path = os.path.join(os.path.dirname(os.path.abspath(__file__)),
                        "..", "src", "main", "assets", "databases", "bbq_temp.db")
    if os.path.exists(path):
        os.remove(path)
    db = sqlite3.connect(path)
    db.execute("create table temp_resisance (rcent integer, temp integer)")
    db.executemany("insert into temp_resisance values (?, ?)",
                   [(round(resistance(c)), c) for c in range(LOW, HIGH + 1)])
    db.execute("pragma user_version = 1")
    db.commit()
    db.close()


if __name__ == "__main__":
    main()
